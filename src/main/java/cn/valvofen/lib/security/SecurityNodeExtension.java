package cn.valvofen.lib.security;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.jsmethod.SecurityJSMethod;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * @className: SecurityNodeExtension
 * @description: 安全模块Node
 **/
@RouterService(interfaces = INodeExtension.class)
public class SecurityNodeExtension extends SimpleNodeExtension {
    @Override
    public void onCreate(Application application, String process, boolean isMainProcess) {
        super.onCreate(application, process, isMainProcess);

        // SDK and WebView bridge setup happens only in the main process. Other processes stop
        // after the base onCreate.
        if (!isMainProcess) {
            return;
        }

        Module module = Module.SECURITY;
        LOG.info(module, "SecurityNode begin initialization");

        long startTime = System.currentTimeMillis();
        // Both SDKs are initialized at startup, whichever one is picked later. Each call reaches
        // the shared instance held by SecurityFactory.
        SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).initSDK();
        SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI).initSDK();

        // Registers the JS interface under the name "security", so that name must stay in step
        // with the pages that call it.
        WebViewComponents.addJSInterface("security", SecurityJSInterface.class);
        WebViewComponents.addJSMethod(SecurityJSMethod.class);

        // Elapsed wall-clock milliseconds for both SDK inits and the registrations.
        LOG.info(module, "SecurityNode complete initialization, it takes [%s] MS", System.currentTimeMillis() - startTime);
    }
}
