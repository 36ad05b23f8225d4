// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.components;

/** Replaceable router parts. */
public class RouterComponents {

    private static volatile ActivityLauncher sActivityLauncher = new DefaultActivityLauncher();

    /** Sets the launcher; null puts back the default one. */
    public static void setActivityLauncher(ActivityLauncher launcher) {
        sActivityLauncher = launcher == null ? new DefaultActivityLauncher() : launcher;
    }

    public static ActivityLauncher getActivityLauncher() {
        return sActivityLauncher;
    }
}
