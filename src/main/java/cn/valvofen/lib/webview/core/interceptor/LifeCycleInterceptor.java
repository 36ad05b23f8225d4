/*
 * Passes controller start events on to the page's JS bridge. The first finished page load looks up
 * a PageJSMethod and stores it, and each later controller start calls its onPageWillAppear. Starts
 * that come before any successful lookup are skipped, because the field is still null then.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.interceptor.uri.SimpleUriInterceptor;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.webview.core.jsmethod.PageJSMethod;

/**
 * Description: LifeCycle 生命周期管理
 */
public class LifeCycleInterceptor extends SimpleUriInterceptor {

    private PageJSMethod pageJSMethod;

    /**
     * 页面即将显示时通知 H5（需在页面加载完成后才能拿到 PageJSMethod）。
     */
    @Override
    public void onControllerStart(IController controller) {
        super.onControllerStart(controller);
        if (null != pageJSMethod) {
            pageJSMethod.onPageWillAppear();
        }
    }

    @Override
    public void onPageFinished(IWebViewWrapper webView, Uri uri) {
        super.onPageFinished(webView, uri);
        if (null == pageJSMethod) {
            // If the lookup returns null, the next finished load tries again. Once an instance is
            // found, it is kept for good.
            pageJSMethod = findJSMethod(webView, PageJSMethod.class);
        }
    }

}
