/*
 * Stands in for the Baidu face liveness UI module's ViewUtils (a vendor download, not served):
 * changeTheme switches the SDK's own screen themes; the SDK's themes are not here, the screen keeps
 * the app's theme.
 */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;

public class ViewUtils {
    public static void changeTheme(Activity activity) {
    }
}
