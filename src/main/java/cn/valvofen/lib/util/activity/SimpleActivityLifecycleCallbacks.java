/*
 * Lifecycle callback base class whose hooks are all empty except start and stop, which count
 * started activities to report when the app comes to the foreground or goes to the background.
 * Subclasses override the two application hooks. The instance has to be registered before the
 * first activity starts, or the count misses that start.
 */
package cn.valvofen.lib.util.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 空实现的Activity生命周期回调，另外给出应用进入前台、后台的时机
 */
public class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * Started activities seen by this instance; the app is in the foreground while it is above 0.
     */
    private int startedCount;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value, so only the 0 to 1 change fires the
        // foreground hook.
        if (startedCount++ == 0) {
            applicationWillEnterForeground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard stops the count from going below 0 when a stop arrives without a counted
        // start. Switching from page A to page B starts B (count 2) before A stops (count 1), so
        // no background event fires in between.
        if (startedCount > 0 && --startedCount == 0) {
            applicationDidEnterBackground(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * 应用进入后台，activity 为最后一个停止的页面
     */
    public void applicationDidEnterBackground(Activity activity) {
    }

    /**
     * 应用回到前台，activity 为第一个启动的页面
     */
    public void applicationWillEnterForeground(Activity activity) {
    }
}
