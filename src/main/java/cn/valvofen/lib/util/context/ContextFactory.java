/*
 * Holds an app-wide Context that stays null until setContext is called. It also holds a Handler
 * built with new Handler(), which binds to the looper of the thread that first loads this class,
 * so that thread must have one.
 */
package cn.valvofen.lib.util.context;

import android.content.Context;
import android.os.Handler;

public class ContextFactory {

    private static Context application;
    private static Handler handler = new Handler();

    public static Context getContext() {
        return application;
    }

    public static Handler getMainHandler() {
        return handler;
    }

    public static void setContext(Context application) {
        ContextFactory.application = application;
    }
}
