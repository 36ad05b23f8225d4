/*
 * Plugs push support into the app's node startup. The router finds this class as an INodeExtension
 * with order 101. In the main process only, onCreate registers the push JavaScript interface under
 * the name appPush so web pages can query and toggle push, and it logs how long that took. A
 * helper reads config_push.json from assets and parses it into a PushAssetConfig.
 */
package cn.valvofen.lib.push;

import android.app.Application;

import cn.valvofen.container.annotation.Order;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.push.jsinterface.PushJSInterface;
import cn.valvofen.lib.push.model.PushAssetConfig;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * 推送节点扩展类
 */
@RouterService(interfaces = {INodeExtension.class})
@Order(101)
public class PushNodeExtension extends SimpleNodeExtension {

    /**
     * 配置文件名称
     */
    private static final String     ASSET_CONFIG_PATH = "config_push.json";

    /**
     * 获取配置文件
     */
    private PushAssetConfig getPushAssetConfig() {
        // Reads the asset as text; an empty or absent result leaves config null and falls through
        // to the exception below.
        String string = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
        PushAssetConfig config = null;
        if (StringUtils.isNotEmpty(string)) {
            config = JsonUtil.parseObject(string, PushAssetConfig.class);
        }
        // A missing file, JSON that parses to null, and a config whose isValid is false all end in
        // the same IllegalArgumentException, which names the file path.
        if (config == null || !config.isValid()) {
            throw new IllegalArgumentException(
                    String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
        }
        return config;
    }

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        // Other processes of the app return here without registering the interface or logging.
        if (!isMainProcess) {
            return;
        }

        LOG.info(Module.PUSH, "PushNode begin initialization");
        long start = System.currentTimeMillis();

        WebViewComponents.addJSInterface("appPush", PushJSInterface.class);

        long end = System.currentTimeMillis();
        LOG.info(Module.PUSH, "PushNode complete initialization, it takes [%s] MS", String.valueOf(end - start));
    }
}
