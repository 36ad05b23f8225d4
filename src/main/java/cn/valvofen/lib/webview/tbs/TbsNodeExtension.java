/*
 * Hooks X5 setup into application startup. The router registers this class as an INodeExtension,
 * and asyncOnCreate runs TbsManager.initX5WebView in the main process only. It then posts a sticky
 * WebViewInitEvent and logs the elapsed milliseconds returned by the manager.
 */
package cn.valvofen.lib.webview.tbs;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.model.WebViewInitEvent;

import com.sankuai.waimai.router.annotation.RouterService;

import org.greenrobot.eventbus.EventBus;

/**
 * @ClassName TbsNodeExtension
 * @Description X5内核模块配置
 */
@RouterService(interfaces = {INodeExtension.class})
public class TbsNodeExtension extends SimpleNodeExtension {

    /**
     * {@inheritDoc}
     */
    @Override
    public void asyncOnCreate(Application app, String processName, boolean isMainProcess) {
        super.asyncOnCreate(app, processName, isMainProcess);
        // Secondary processes return here, so they neither initialise X5 nor post the
        // WebViewInitEvent.
        if (!isMainProcess) {
            return;
        }
        LOG.info(Module.WEBVIEW, "TbsNode begin initialization");
        // Runs synchronously; the returned value is the time measured inside TbsManager, not the
        // time of this whole method.
        long takeTime = TbsManager.initX5WebView(app);
        // Sticky, so a screen that registers later still learns of it.
        EventBus.getDefault().postSticky(new WebViewInitEvent());
        LOG.info(Module.WEBVIEW, "TbsNode complete initialization, it takes [%s] MS",
                String.valueOf(takeTime));
    }

}
