/*
 * Initialises the config library in the main process. ConfigManager receives the config root, the
 * index file name, the file extension and the config domain's root URL; a config JS interface and
 * JS methods are added to WebViews; and asset configs are copied into the data directory when it
 * is empty or missing. A lifecycle callback then asks ConfigManager for a sync each time an
 * activity starts, and ConfigManager ignores the request while a sync is already running.
 */
package cn.valvofen.lib.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.config.jsinterface.ConfigJSInterface;
import cn.valvofen.lib.config.jsmethod.ConfigJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置文件库扩展初始化器
 *
 */

@RouterService(interfaces = INodeExtension.class)
public class ConfigNodeExtension extends SimpleNodeExtension {

    // assets与data目录下的配置根目录、各级md5索引文件名、配置文件扩展名
    private static final String ASSET_ROOT_DIR = "config";
    /**
     * The same name serves the root index and every subdirectory index.
     */
    private static final String MD5_CONFIG_FILE_NAME = "md5.json";
    /**
     * Added to each index entry name, so an entry named user maps to the file user.config.
     */
    private static final String FILE_EXTENSION = ".config";

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        LOG.info(Module.CONFIG, "ConfigNodeExtension begin initialization");
        // The timing covers init, the JS registrations and the asset copy. init has to come before
        // the copy, because the copy builds its paths from the values init stores.
        long startTime = System.currentTimeMillis();
        // 初始化配置文件库，远程地址为配置域名的根路径
        ConfigManager.getInstance().init(ASSET_ROOT_DIR, MD5_CONFIG_FILE_NAME, FILE_EXTENSION,
                DomainManager.getConfigUrl("/"));
        // 扩展WebView里JS接口
        WebViewComponents.addJSInterface("config", ConfigJSInterface.class);
        // 扩展WebView里JS方法
        WebViewComponents.addJSMethod(ConfigJSMethod.class);
        // 复制Asset配置文件到data目录
        ConfigManager.getInstance().copyAssetConfigFile2DataDir();
        LOG.info(Module.CONFIG, "ConfigNodeExtension complete initialization, it takes [%s] MS",
                String.valueOf(System.currentTimeMillis() - startTime));
    }

    /**
     * 注册Activity生命周期回调事件列表
     *
     * @return ActivityLifecycleCallbacks列表
     */
    @Override
    public List<Application.ActivityLifecycleCallbacks> registerActivityLifecycleCallbacks() {
        // Holds a single callback in which only onActivityStarted does any work; the other methods
        // are empty.
        List<Application.ActivityLifecycleCallbacks> list = new ArrayList<>();
        // 在 Activity onStarted 时回调
        list.add(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStarted(Activity activity) {
                // Fires on every activity start, including a return to the foreground, so sync
                // attempts happen often; requestRootMd5ConfigFile ignores calls while a sync is
                // running.
                ConfigManager.getInstance().requestRootMd5ConfigFile();
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

        });
        return list;
    }
}
