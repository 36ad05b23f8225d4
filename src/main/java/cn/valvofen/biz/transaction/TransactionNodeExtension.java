package cn.valvofen.biz.transaction;

import android.app.Application;

import cn.valvofen.biz.transaction.jsinterface.TransactionJSInterface;
import cn.valvofen.biz.transaction.jsmethod.TransactionJSMethod;
import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * @Title: TransactionNodeExtension
 * @Description: 交易模块入口
 */
@RouterService(interfaces = INodeExtension.class)
public class TransactionNodeExtension extends SimpleNodeExtension {

    /**
     * Registers the transaction JS interface and JS methods in the main process.
     *
     * @param application the application
     * @param curProcess  the name of the process in which is initialized.
     * @param mainProcess is main process or not.
     */
    @Override
    public void onCreate(Application application, String curProcess, boolean mainProcess) {
        // The base initialisation runs before the process check, so it happens in every process.
        super.onCreate(application, curProcess, mainProcess);
        // Registration happens only in the main process. WebViews in other processes get neither
        // the interface nor the methods from this node.
        if (!mainProcess) {
            return;
        }
        LOG.info(Module.TRANSACTION, "TransactionNode begin initialization");
        // This timestamp is used only for the duration logged at line 454.
        long beginMillis = System.currentTimeMillis();
        // Page scripts reach TransactionJSInterface under the name "appTransaction". Renaming it
        // breaks any page that calls that name.
        WebViewComponents.addJSInterface("appTransaction", TransactionJSInterface.class);
        WebViewComponents.addJSMethod(TransactionJSMethod.class);

        LOG.info(Module.TRANSACTION, "TransactionNode complete initialization, it takes [%s] MS", String.valueOf(System.currentTimeMillis() - beginMillis));
    }

}
