/*
 * Registers the e-stamp bridge with the WebView components during application start. Only the main
 * process adds the JS interface under the name appDocStamp, together with the JS method class, and
 * it logs how long the registration took in milliseconds.
 */
package cn.valvofen.lib.doc.stamp;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.doc.stamp.jsinterface.DocStampJSInterface;
import cn.valvofen.lib.doc.stamp.jsmethod.DocStampJSMethod;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

/**
 * 文件电子签章节点拓展
 *
 */
@RouterService(interfaces = {INodeExtension.class})
public class DocStampNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(final Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);

        // Other processes return right after the parent onCreate and get no registrations.
        if (!isMainProcess) {
            return;
        }

        Module module = Module.DOC_STAMP;

        LOG.info(module, "DocStampNode begin initialization");

        long startTime = System.currentTimeMillis();

        WebViewComponents.addJSInterface("appDocStamp", DocStampJSInterface.class);
        WebViewComponents.addJSMethod(DocStampJSMethod.class);

        long endTime = System.currentTimeMillis();
        long executeTime = endTime - startTime;
        LOG.info(module, "DocStampNode complete initialization, it takes [%s] MS", String.valueOf(executeTime));
    }

}
