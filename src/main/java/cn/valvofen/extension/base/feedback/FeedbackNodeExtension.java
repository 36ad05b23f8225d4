/*
 * Registers the feedback pieces with the WebView component, in the main process only.
 * FeedBackJSInterface is added under the JavaScript name appFeedback, so pages get showPage and
 * uploadLog, and FeedbackInterceptor is added as a URI interceptor.
 */
package cn.valvofen.extension.base.feedback;

import android.app.Application;

import cn.valvofen.container.node.INodeExtension;
import cn.valvofen.container.node.SimpleNodeExtension;
import cn.valvofen.lib.webview.component.WebViewComponents;

import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = INodeExtension.class)
public class FeedbackNodeExtension extends SimpleNodeExtension {

    @Override
    public void onCreate(Application application, String processName, boolean isMainProcess) {
        super.onCreate(application, processName, isMainProcess);
        if (!isMainProcess) {
            return;
        }
        WebViewComponents.addJSInterface("appFeedback", FeedBackJSInterface.class);
        WebViewComponents.addUriInterceptor(FeedbackInterceptor.class);
    }
}
