/*
 * Stands in for the Baidu face liveness UI module's IntentUtils (a vendor download, not served):
 * the SDK's open screens by name, so that the SDK can close them together.
 */
package com.baidu.idl.face.platform.ui.utils;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class IntentUtils {
    private static final Map<String, Activity> ACTIVITIES = new HashMap<>();

    public static void addDestroyActivity(Activity activity, String name) {
        ACTIVITIES.put(name, activity);
    }

    public static void removeDestroyActivity(String name) {
        ACTIVITIES.remove(name);
    }
}
