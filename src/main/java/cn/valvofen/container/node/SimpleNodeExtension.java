/*
 * A no-op INodeExtension base: every hook does nothing, so a node can extend it and override only
 * the events it needs.
 */
package cn.valvofen.container.node;

import android.app.Application;
import android.content.res.Configuration;

import java.util.List;

public class SimpleNodeExtension implements INodeExtension {

    @Override
    public void onBaseContextAttached(Application application) {
        // empty
    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        // empty
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        // empty
    }

    @Override
    public void onPermissionGranted(List<String> permissions) {
        // empty
    }

    @Override
    public void onLowMemory(Application application) {
        // empty
    }

    @Override
    public void onTerminate(Application application) {
        // empty
    }

    @Override
    public void onTrimMemory(Application application, int level) {
        // empty
    }

    /**
     * Runs on NodeApplication's pool thread, not the caller's; overrides must not assume the main
     * thread.
     */
    @Override
    public void asyncOnCreate(Application application, String processName, boolean isMainProcess) {
        // empty
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        // Returning null makes NodeApplication.onCreate register no activity callbacks for this
        // node; override to return the callbacks to add.
        return null;
    }
}
