/*
 * Registers the back-letter module's JavaScript bridge with the shared WebView components at app
 * start, only in the main process, and logs how many milliseconds the registration took.
 */
package cn.valvofen.biz.backletter;

import android.app.Application;

import cn.valvofen.biz.backletter.jsinterface.BackLetterJSInterface;
import cn.valvofen.biz.backletter.jsmethod.BackLetterJSMethod;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * BackLetter模块的Node扩展，在主进程中注册JS接口
 * 
 */
@RouterService(interfaces = INodeExtension.class)
public class BackLetterNodeExtension extends SimpleNodeExtension {
    
    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);

        // The base onCreate still runs in every process; only the registration below is limited to
        // the main process.
        if (!isMainProcess) {
            return;
        }
        
        LOG.info(cn.valvofen.lib.util.model.Module.BACK_LETTER, "BackLetterNode begin initialization");
        // Start time for the elapsed milliseconds logged after registration.
        long startTime = System.currentTimeMillis();

        // JSInterface注入
        WebViewComponents.addJSInterface("appBackletter", BackLetterJSInterface.class);
        // Alongside the interface named appBackletter, this registers the module's JS method
        // class.
        WebViewComponents.addJSMethod(BackLetterJSMethod.class);

        LOG.info(cn.valvofen.lib.util.model.Module.BACK_LETTER, "BackLetterNode complete initialization, it takes [%s] MS", String.valueOf(System.currentTimeMillis() - startTime));
    }
    
}
