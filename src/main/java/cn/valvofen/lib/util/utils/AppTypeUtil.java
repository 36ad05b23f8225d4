/*
 * Picks the app variant from the running package name, read through ContextFactory. Two fixed
 * names map to GUIZHOU and GUANGLIANDA, and every other name falls back to BX.
 */
package cn.valvofen.lib.util.utils;

import android.content.Context;

import cn.valvofen.lib.util.context.ContextFactory;

public class AppTypeUtil {

    public static EnumAppType getAppType() {
        Context appContext = ContextFactory.getContext();
        String packageName = appContext.getPackageName();
        if (packageName.equals("cn.valvofen.guizhou")) {
            return EnumAppType.GUIZHOU;
        } else if (packageName.equals("cn.glodonget.android")) {
            return EnumAppType.GUANGLIANDA;
        }
        return EnumAppType.BX;
    }
}
