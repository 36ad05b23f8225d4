/*
 * Startup extension exposed to the router as an INodeExtension that, in the main process only,
 * configures WeChat support. It reads config_wechat.json from assets, parses it into
 * WeChatAssetConfig and hands its values to WeChatManager.initConfig. It then registers the WeChat
 * JavaScript interface and method class with WebViewComponents. A missing or invalid config
 * throws, stopping initialization.
 */
package cn.valvofen.lib.wechat;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.WebViewComponents;
import cn.valvofen.lib.wechat.jsinterface.WeChatJSInterface;
import cn.valvofen.lib.wechat.jsmethod.WeChatJSMethod;
import cn.valvofen.lib.wechat.model.WeChatAssetConfig;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class WeChatNodeExtension extends SimpleNodeExtension {

    private static final String ASSET_CONFIG_PATH = "config_wechat.json";

    /**
     * Returns only a config that passes isValid; an empty asset leaves config null, and null or
     * invalid both end in IllegalArgumentException.
     */
    private WeChatAssetConfig getWeChatAssetConfig() {
        WeChatAssetConfig config;
        String assetConfig = FileUtils.getAssetString(ContextFactory.getContext(), ASSET_CONFIG_PATH);
        if (StringUtils.isNotEmpty(assetConfig)) {
            config = JsonUtil.parseObject(assetConfig, WeChatAssetConfig.class);
        } else {
            config = null;
        }
        if (config == null || !config.isValid()) {
            throw new IllegalArgumentException(String.format("Cannot find configuration file or configuration is illegal, filePath: [%s]", ASSET_CONFIG_PATH));
        }
        return config;
    }

    @Override
    public void onCreate(Application application, String processName, boolean mainProcess) {
        super.onCreate(application, processName, mainProcess);

        // Secondary processes return here, so WeChatManager stays unconfigured and no JS bridge is
        // registered in them.
        if (!mainProcess) {
            return;
        }

        Module module = Module.WECHAT;

        LOG.info(module, "WeChatNode begin initialization");
        long startTimeMillis = System.currentTimeMillis();

        WeChatAssetConfig weChatAssetConfig = getWeChatAssetConfig();
        // Debug is simply the inverse of the release environment flag.
        boolean isDebug = !EnvManager.isRelease();
        WeChatManager.initConfig(weChatAssetConfig.getAppId(), isDebug, weChatAssetConfig.getCorpId(), weChatAssetConfig.getCustomerServiceUrl());

        // Exposes WeChatJSInterface to web pages under the name "appWeChat".
        WebViewComponents.addJSInterface("appWeChat", WeChatJSInterface.class);
        WebViewComponents.addJSMethod(WeChatJSMethod.class);

        // Logs the elapsed milliseconds measured from startTimeMillis.
        LOG.info(module, "WeChatNode complete initialization, it takes [%s] MS", String.valueOf(System.currentTimeMillis() - startTimeMillis));
    }
}
