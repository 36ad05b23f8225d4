package cn.valvofen.container.node;

import android.app.Application;
import android.content.res.Configuration;

import java.util.List;

public interface INodeExtension {

    /**
     * 当Application#attachBaseContext被调用时回调
     *
     * @param application Application
     */
    void onBaseContextAttached(Application application);

    /**
     * 当Application#onConfigurationChanged被调用时回调
     *
     * @param application Application
     * @param newConfig   Configuration
     */
    void onConfigurationChanged(Application application, Configuration newConfig);

    /**
     * 当Application#onCreate被调用时回调
     *
     * @param application   Application
     * @param processName   当前进程名称
     * @param isMainProcess 是否为主进程
     */
    void onCreate(Application application, String processName, boolean isMainProcess);

    /**
     * 获取到权限时回调
     *
     * @param permissions 获取的权限
     */
    void onPermissionGranted(List<String> permissions);

    /**
     * 当Application#onLowMemory被调用时回调
     *
     * @param application Application
     */
    void onLowMemory(Application application);

    /**
     * 当Application#onTerminate被调用时回调
     *
     * @param application Application
     */
    void onTerminate(Application application);

    /**
     * 当Application#onTrimMemory被调用时回调
     *
     * @param application Application
     * @param level       等级
     */
    void onTrimMemory(Application application, int level);

    /**
     * 异步执行初始化（onCreate之后，会并发在线程池中执行）
     *
     * @param application   Application
     * @param processName   当前进程名称
     * @param isMainProcess 是否为主进程
     */
    void asyncOnCreate(final Application application, String processName, boolean isMainProcess);

    /**
     * 返回需要注册到Application的ActivityLifecycleCallbacks
     *
     * @return ActivityLifecycleCallbacks
     */
    List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks();
}
