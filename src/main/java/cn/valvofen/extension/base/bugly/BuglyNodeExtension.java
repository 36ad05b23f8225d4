/*
 * Starts Bugly crash reporting when the container creates this node in the main process. onCreate
 * reads and validates the asset config through getBuglyAssetConfig. It then replaces the app id
 * outside release builds, warns when the id contains "xxx", and hands the id to
 * BuglyManager.initSDK. The elapsed time is logged at the end.
 */
package cn.valvofen.extension.base.bugly;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.extension.base.model.BuglyAssetConfig;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
@Order(201)
public class BuglyNodeExtension extends SimpleNodeExtension {

    private static final String ASSET_CONFIG_PATH = "config_bugly.json";

    /**
     * Parses the asset text only when it is non-empty. Empty text, a null parse result or a config
     * whose isValid() is false all throw IllegalArgumentException, which stops onCreate before the
     * SDK is started.
     */
    private BuglyAssetConfig getBuglyAssetConfig() {
        String contentAsString = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
        BuglyAssetConfig buglyAssetConfig = null;
        if (StringUtils.isNotEmpty(contentAsString)) {
            buglyAssetConfig = JsonUtil.parseObject(contentAsString, BuglyAssetConfig.class);
        }
        if (buglyAssetConfig == null || !buglyAssetConfig.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
        }
        return buglyAssetConfig;
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        // Other processes skip crash-reporting setup entirely.
        if (!isMainProcess) {
            return;
        }
        Module module = Module.BUGLY;
        LOG.info(module, "BuglyNode begin initialization");
        long startTime = System.currentTimeMillis();

        BuglyAssetConfig buglyAssetConfig = getBuglyAssetConfig();
        // 如果是 release 版本，使用配置的appId，不需要变化
        if (!EnvManager.isRelease()) {
            // This overwrite means only release builds use the app id read from config_bugly.json.
            buglyAssetConfig.setAppId("YOUR_BUGLY_APP_ID");
        }
        // This check only logs a warning, and initialization still goes ahead with that id.
        if (buglyAssetConfig.getAppId().contains("xxx")) {
            LOG.warning(module, "Please config appId for bugly");
        }
        BuglyManager.initSDK(application, buglyAssetConfig.getAppId());

        // Elapsed wall-clock milliseconds since startTime, taken before the config was read.
        LOG.info(module, "BuglyNode complete initialization, it takes [%s] MS", (System.currentTimeMillis() - startTime));
    }

}
