/*
 * Sets up the version manager SDK and decides when to check for app updates. onCreate runs only in
 * the main process and initializes VersionManager with the launcher icon and app name. The
 * hasGotoMainPageEvent flag links the EventBus subscriber to the activity callback. A
 * GotoMainPageEvent sets the flag and checks after 1000 ms; from then on every activity start
 * checks too, until a destroy leaves no activities and the flag is reset.
 */
package cn.valvofen.android.application;

import android.app.Activity;
import android.app.Application;

import cn.valvofen.android.R;
import cn.valvofen.android.model.GotoMainPageEvent;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.version.manager.VersionManager;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@RouterService(interfaces = INodeExtension.class)
public class VersionNodeExtension extends SimpleNodeExtension {
    private static final String VERSION_CONFIG_NAME = "app/version_android_guangetou.config";

    /**
     * 是否已收到GotoMainPageEvent事件，收到后才检查更新
     */
    private boolean hasGotoMainPageEvent = false;

    public VersionNodeExtension() {
        // Subscribing in the constructor means the subscription is made whenever the extension is
        // built, before and regardless of the main-process check in onCreate.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Application application, String processName, boolean mainMainProcess) {
        super.onCreate(application, processName, mainMainProcess);
        if (!mainMainProcess) {
            return;
        }
        LOG.info(Module.VERSION, "VersionNode begin initialization");
        long startTime = System.currentTimeMillis();
        // The app name comes from resources and is passed with the launcher icon to initSDK; the
        // last argument is null.
        String appName = application.getString(R.string.app_name);

        // 版本管理SDK初始化
        VersionManager.getInstance().initSDK(application, R.drawable.ic_launcher, appName, null);

        LOG.info(Module.VERSION, "VersionNode complete initialization, it takes [%s] MS",
                System.currentTimeMillis() - startTime);
    }

    @Subscribe
    public void onReceiveGotoMainPageEvent(GotoMainPageEvent event) {
        LOG.info(Module.VERSION, "Receive GotoMainPageEvent");
        // The flag is set before the delayed check, so activity starts within the next 1000 ms
        // also check.
        hasGotoMainPageEvent = true;
        //延迟检查更新
        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Activity activity = AppManager.getAppManager().currentActivity();
                // If no activity is current after the delay, the check is skipped and not retried.
                if (activity != null) {
                    VersionManager.getInstance().checkUpdate(activity, VERSION_CONFIG_NAME);
                }
            }
        }, 1000);
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        List<Application.ActivityLifecycleCallbacks> cbs = new ArrayList<>();
        cbs.add(new VersionControlActivityLifecycleCallback());
        return cbs;
    }

    private class VersionControlActivityLifecycleCallback extends SimpleActivityLifecycleCallbacks {

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            // Before a GotoMainPageEvent, or after a reset, activity starts trigger no check.
            if (hasGotoMainPageEvent) {
                VersionManager.getInstance().checkUpdate(activity, VERSION_CONFIG_NAME);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            //释放所有Activity的时候，要重置状态
            ContextFactory.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked 100 ms after the destroy, not at once; the flag is cleared only if
                    // AppManager then holds no activity, so a new GotoMainPageEvent is needed
                    // before checks resume.
                    if (AppManager.getAppManager().isEmpty()) {
                        hasGotoMainPageEvent = false;
                    }
                }
            }, 100);
        }
    }
}
