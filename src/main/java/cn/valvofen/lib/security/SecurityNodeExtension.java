/*
 * Sets up the security module at app start and is registered with the router as an INodeExtension.
 * onCreate does this work only in the main process. It builds SANWEI and SHENSI configurations
 * from the asset config_security.json and stores them in SecurityManager. It then calls initSDK on
 * both factory instances, and finally exposes a "security" JavaScript interface and a JS method
 * class to WebViews. The configurations are stored before either initSDK call.
 */
package cn.valvofen.lib.security;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.jsmethod.SecurityJSMethod;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.IConfiguration;
import cn.valvofen.lib.security.sanwei.SanWeiConfiguration;
import cn.valvofen.lib.security.shensi.ShenSiConfiguration;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sankuai.waimai.router.annotation.RouterService;

import java.io.File;
import java.util.Map;

/**
 * @className: SecurityNodeExtension
 * @description: 安全模块Node
 **/
@RouterService(interfaces = INodeExtension.class)
public class SecurityNodeExtension extends SimpleNodeExtension {
    private static final String ASSET_CONFIG_PATH = "config_security.json";

    /**
     * 由assets中的安全配置生成三未和深思的配置，深思密钥存放在沙盒的DoeFile下
     */
    private void initConfiguration(Application application) {
        // Each platform's settings are read from its own key, "sanwei" or "shensi", in the asset's
        // top-level object.
        JSONObject config = JSON.parseObject(FileUtils.getAssetString(application, ASSET_CONFIG_PATH));
        SecurityManager.getInstance().init(EnumSecurityPlatform.SANWEI,
                toConfiguration(config.getJSONObject("sanwei"), SanWeiConfiguration.class));
        ShenSiConfiguration shenSiConfiguration = toConfiguration(config.getJSONObject("shensi"), ShenSiConfiguration.class);
        shenSiConfiguration.setDoeDir(new File(application.getFilesDir(), "DoeFile").getPath());
        SecurityManager.getInstance().init(EnumSecurityPlatform.SHENSI, shenSiConfiguration);
    }

    /**
     * 以"/"开头的地址是API服务器上的路径
     */
    private static <T extends IConfiguration> T toConfiguration(JSONObject settings, Class<T> type) {
        // A fresh object is filled, so the parsed settings are left unchanged. A string value such
        // as "/sec/key" is replaced by DomainManager.getApiUrl of it, and every other value is
        // copied as is. toJavaObject then maps the keys onto the fields of the given type.
        JSONObject configuration = new JSONObject();
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            Object value = entry.getValue();
            boolean isPath = value instanceof String && ((String) value).startsWith("/");
            configuration.put(entry.getKey(), isPath ? DomainManager.getApiUrl((String) value) : value);
        }
        return configuration.toJavaObject(type);
    }

    @Override
    public void onCreate(Application application, String process, boolean isMainProcess) {
        super.onCreate(application, process, isMainProcess);

        // Other processes keep only the base class's onCreate work and skip all security setup.
        if (!isMainProcess) {
            return;
        }

        Module module = Module.SECURITY;
        LOG.info(module, "SecurityNode begin initialization");

        long startTime = System.currentTimeMillis();
        initConfiguration(application);
        // Both SDKs are initialized only after SecurityManager holds their configurations.
        SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).initSDK();
        SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI).initSDK();

        WebViewComponents.addJSInterface("security", SecurityJSInterface.class);
        WebViewComponents.addJSMethod(SecurityJSMethod.class);

        // Elapsed wall-clock milliseconds for the configuration, both SDK inits and the registrations.
        LOG.info(module, "SecurityNode complete initialization, it takes [%s] MS", System.currentTimeMillis() - startTime);
    }
}
