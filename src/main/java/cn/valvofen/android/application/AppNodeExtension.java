/*
 * Wires app features into the container's node startup as an INodeExtension at order 100. In the
 * main process, onCreate sets the push receiver, registers JS methods and named JS interfaces with
 * WebViewComponents, adds the main activity classes and subscribes this instance to EventBus. The
 * login and logout subscribers clear both security caches; login also relaunches MainActivity and
 * stores the last update time. The callback returned by registerActivityLifecycleCallbacks turns
 * lifecycle changes into EventBus events and unread-count requests.
 */
package cn.valvofen.android.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.valvofen.android.jsinterface.ABTestJSInterface;
import cn.valvofen.android.jsinterface.ChannelJSInterface;
import cn.valvofen.android.jsinterface.LocationJSInterface;
import cn.valvofen.android.jsinterface.ShareJSInterface;
import cn.valvofen.android.jsmethod.ABTestJSMethod;
import cn.valvofen.android.jsmethod.AppLifeCircleJSMethod;
import cn.valvofen.android.jsmethod.AppTabJSMethod;
import cn.valvofen.android.jsmethod.LocationJSMethod;
import cn.valvofen.android.jsmethod.SealGeneratorJSMethod;
import cn.valvofen.android.jsmethod.ShareJSMethod;
import cn.valvofen.android.main.MainActivity;
import cn.valvofen.android.model.EnterBackgroundEvent;
import cn.valvofen.android.model.EnterForegEvent;
import cn.valvofen.android.msg.MessageManager;
import cn.valvofen.android.push.AppPushReceiver;
import cn.valvofen.android.seal.SealGeneratorJSInterface;
import cn.valvofen.android.splash.NativeSplashActivity;
import cn.valvofen.android.stamp.StampCropJSInterface;
import cn.valvofen.android.stamp.StampCropJSMethod;
import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.push.PushManager;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.activity.SimpleActivityLifecycleCallbacks;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.KVManager;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.webview.core.model.LoginCompleteEvent;
import cn.valvofen.lib.webview.core.model.LogoutEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@Order(100)
@RouterService(interfaces = INodeExtension.class)
public class AppNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean mainMainProcess) {
        super.onCreate(application, processName, mainMainProcess);
        // Other processes return here, so push, JS bridges and the EventBus subscription exist
        // only in the main process, and login or logout events are not handled elsewhere.
        if (!mainMainProcess) {
            return;
        }
        LOG.info(Module.APP, "AppNode begin initialization");
        // Start time for the elapsed milliseconds logged when initialization ends.
        long startTime = System.currentTimeMillis();

        // 消息推送初始化
        PushManager.getInstance()
                .setReceiver(new AppPushReceiver());

        // JsMethod
        WebViewComponents.addJSMethod(AppTabJSMethod.class);
        WebViewComponents.addJSMethod(AppLifeCircleJSMethod.class);

        // EventBus 监听
        EventBus.getDefault().register(this);

        // 添加主页面
        WebViewComponents.addMainClassName(MainActivity.class.getName());
        // Both the native splash screen and MainActivity are added as main class names with
        // WebViewComponents.
        WebViewComponents.addMainClassName(NativeSplashActivity.class.getName());

        // App分享
        WebViewComponents.addJSInterface("appShare", ShareJSInterface.class);
        // Each feature below registers a JS interface under a string name and, in most cases, its
        // JS method class; the "appChannel" interface has no method class.
        WebViewComponents.addJSMethod(ShareJSMethod.class);

        // AbTest初始化
        WebViewComponents.addJSInterface("appABTest", ABTestJSInterface.class);
        WebViewComponents.addJSMethod(ABTestJSMethod.class);

        //定位
        WebViewComponents.addJSInterface("appLocation", LocationJSInterface.class);
        WebViewComponents.addJSMethod(LocationJSMethod.class);

        //印章
        WebViewComponents.addJSInterface("seal_generator", SealGeneratorJSInterface.class); // 制作电子印章
        WebViewComponents.addJSMethod(SealGeneratorJSMethod.class);

        //渠道号
        WebViewComponents.addJSInterface("appChannel", ChannelJSInterface.class);

        // 印章裁图
        WebViewComponents.addJSInterface("stamp", StampCropJSInterface.class); //裁图
        WebViewComponents.addJSMethod(StampCropJSMethod.class);

        // The elapsed time is passed as a string to fill the [%s] placeholder, e.g. 42 ms is
        // logged as [42].
        LOG.info(Module.APP, "AppNode complete initialization, it takes [%s] MS",
                String.valueOf((System.currentTimeMillis() - startTime)));
    }

    @Subscribe
    public void onReceiveLoginCompleteEvent(LoginCompleteEvent event) {
        // The true flag only changes the log line in clearCache; login and logout clear the same
        // caches.
        clearCache(true);
        AuthManager.clearMemoryCache();
        AppManager appManager = AppManager.getAppManager();
        // The bottom activity of AppManager's stack is the launch context; with no activity, it
        // falls back to the application context.
        Context context = appManager.bottomActivity();
        if (context == null) {
            context = ContextFactory.getContext();
        }
        Intent intent = new Intent(context, MainActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context; CLEAR_TASK also empties that task, so MainActivity becomes its only activity.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);

        Long lastUpdateTime = AuthManager.getLastUpdateTime();
        // The null check comes first because the comparison with 0 unboxes the Long; null or 0
        // leaves the stored value untouched.
        if (lastUpdateTime != null && lastUpdateTime != 0) {
            //判断用户最近30天是否有登录 登录完成 需要缓存更新时间
            KVManager.putLong("LastUpdateTimeKey", lastUpdateTime);
            LOG.info(Module.APP, "用户最近30天是否有登录 登录完成 需要缓存更新时间, lastUpdateTime = %s", lastUpdateTime);
        }
    }

    @Subscribe
    public void onReceiveLogoutEvent(LogoutEvent event) {
        // Logout only clears caches; unlike login, it starts no activity.
        clearCache(false);
    }

    private void clearCache(boolean login) {
        LOG.info(Module.APP, "clearCache, login = %s", login);
        // 清除安全组件缓存
        SecurityFactory.getSecurity(true).clearCache();
        SecurityFactory.getSecurity(false).clearCache();
    }

    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks(){
        // One callback instance per extension; it is an inner class, so it holds this extension.
        List<Application.ActivityLifecycleCallbacks> cbs = new ArrayList<>();
        cbs.add(new AppActivityLifecycleCallback());
        return cbs;
    }


    private class AppActivityLifecycleCallback extends SimpleActivityLifecycleCallbacks {

        @Override
        public void applicationDidEnterBackground(Activity activity) {
            super.applicationDidEnterBackground(activity);
            // The background event is posted only when the triggering activity is MainActivity,
            // while the foreground event below is posted for any activity.
            if (activity instanceof MainActivity) {
                EventBus.getDefault().post(new EnterBackgroundEvent());
                LOG.info(Module.VERSION, "applicationDidEnterBackground");
            }
        }

        @Override
        public void applicationWillEnterForeground(Activity activity) {
            super.applicationWillEnterForeground(activity);
            LOG.info(Module.VERSION, "applicationWillEnterForeground");
            EventBus.getDefault().post(new EnterForegEvent());
        }

        @Override
        public void onActivityStarted(Activity activity) {
            super.onActivityStarted(activity);
            if (activity instanceof MainActivity) {
                // The unread message count is requested again each time MainActivity starts,
                // including on return from other screens.
                MessageManager.getInstance().requestUnReadMsgCount();
            }
        }
    }


    private String getStaticGrayBoxVersion() {
        // Reads the "staticGrayBoxVersion" string from the "app/main.config" JSON; an empty
        // config, a missing key or a parse failure returns null.
        String config = ConfigManager.getInstance().getConfigString("app/main.config");
        String version = null;
        if (StringUtils.isNotEmpty(config)) {
            try {
                JSONObject jsonObject = JSON.parseObject(config);
                if (jsonObject != null) {
                    version = jsonObject.getString("staticGrayBoxVersion");
                }
            } catch (Exception e) {
                // Parse errors are printed and swallowed, so version stays null.
                e.printStackTrace();
            }
        }
        return version;
    }
}
