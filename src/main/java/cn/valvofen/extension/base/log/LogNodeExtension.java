/*
 * Sets up logging for the main process at container startup. Outside release builds it adds the
 * append-log path to NetComponent's log blacklist, then registers and starts a TestLogReceiver on
 * LOG. It also tells LOG when external-storage write permission is granted, and flushes LOG each
 * time any activity stops.
 */
package cn.valvofen.extension.base.log;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.network.net.NetComponent;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.utils.EnvManager;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

@RouterService(interfaces = INodeExtension.class)
public class LogNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        if (!EnvManager.isRelease()) {
            NetComponent.addLogBlacklist("/applog/appendLog");
            // The receiver is added to LOG before start() is called on it.
            TestLogReceiver testLogReceiver = new TestLogReceiver();
            LOG.addLogReceiver(testLogReceiver);
            testLogReceiver.start();
        }
    }

    @Override
    public void onPermissionGranted(List<String> grantedList) {
        super.onPermissionGranted(grantedList);
        // Only the WRITE_EXTERNAL_STORAGE grant matters here; other granted permissions are
        // ignored.
        if (grantedList.contains("android.permission.WRITE_EXTERNAL_STORAGE")) {
            LOG.setExternalStoragePermissionGranted();
        }
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();
        callbacks.add(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                super.onActivityStopped(activity);
                // 缓存的消息在页面退到后台的时候一起记录
                LOG.flush();
            }
        });
        return callbacks;
    }

}
