/*
 * Application subclass that forwards each lifecycle callback to a NodeApplication, which runs the
 * registered node extensions. The static block copies BuildConfig values into BuildInfo when the
 * class loads, before any instance exists. The constructor subscribes to EventBus so that
 * permission grants reach the nodes.
 */
package cn.valvofen.android.application;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import cn.valvofen.android.BuildConfig;
import cn.valvofen.container.NodeApplication;
import cn.valvofen.lib.util.build.BuildInfo;
import cn.valvofen.lib.util.event.PermissionEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class BSApplication extends Application {

    /**
     * Created with the instance, so it exists before attachBaseContext, the first lifecycle call
     * forwarded to it.
     */
    private final NodeApplication nodeApplication = new NodeApplication();

    static {
        // 构建信息
        BuildInfo.DEBUG = BuildConfig.DEBUG;
        BuildInfo.APPLICATION_ID = BuildConfig.APPLICATION_ID;
        BuildInfo.BUILD_TYPE = BuildConfig.BUILD_TYPE;
        BuildInfo.VERSION_CODE = BuildConfig.VERSION_CODE;
        BuildInfo.VERSION_NAME = BuildConfig.VERSION_NAME;
    }

    public BSApplication() {
        // 监听需要授权的权限申请事件
        EventBus.getDefault()
                .register(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachApplication runs here and again in onCreate, so onBaseContextAttached already has
        // the application before onCreate.
        nodeApplication.attachApplication(this);
        nodeApplication.onBaseContextAttached();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nodeApplication.attachApplication(this);
        nodeApplication.onCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        nodeApplication.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        nodeApplication.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        nodeApplication.onTrimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        nodeApplication.onTerminate();
    }

    /**
     * 收到授权权限申请完成事件
     *
     * @param event 事件
     */
    @Subscribe
    public void onReceivePermissionEvent(PermissionEvent event) {
        // Passes the granted permissions from the event on to the node container.
        nodeApplication.onPermissionGranted(event.getPermissions());
    }
}
