/*
 * Writes WebView events to the WEBVIEW module log without affecting navigation. It logs controller
 * creation with its event id, page start, finish and error (error at warning level), progress at
 * debug level, received titles and each URL checked for override. The controller start, stop and
 * destroy hooks are empty.
 */
package cn.valvofen.lib.webview.core.interceptor;

import android.net.Uri;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.interceptor.uri.IUriInterceptor;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

/**
 * Description: 日志拦截器
 */
public class WebViewLogInterceptor implements IUriInterceptor {

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        LOG.info(Module.WEBVIEW, "uri: [%s], eventId: [%s]", uri, eventId);
    }

    @Override
    public void onControllerStart(IController controller) {

    }

    @Override
    public void onControllerStop(IController controller) {

    }

    @Override
    public void onControllerDestroy() {

    }

    @Override
    public void onPageStarted(IWebViewWrapper webView, Uri uri) {
        LOG.info(Module.WEBVIEW, "uri: [%s]", uri);
    }

    @Override
    public void onPageFinished(IWebViewWrapper webView, Uri uri) {
        LOG.info(Module.WEBVIEW, "uri: [%s]", uri);
    }

    @Override
    public void onPageError(IWebViewWrapper webView, Uri uri) {
        LOG.warning(Module.WEBVIEW, "uri: [%s]", uri);
    }

    @Override
    public void onProgressChanged(IWebViewWrapper webView, int newProgress) {
        LOG.debug(Module.WEBVIEW, "newProgress: [%s]", newProgress);
    }

    @Override
    public void onReceivedTitle(IWebViewWrapper webView, String title) {
        LOG.info(Module.WEBVIEW, "title: [%s]", title);
    }

    /**
     * Always returns false, so this interceptor never claims a navigation.
     */
    @Override
    public boolean shouldOverrideUrlLoading(IWebViewWrapper webView, Uri uri) {
        LOG.info(Module.WEBVIEW, "uri: [%s]", uri);
        return false;
    }

    /**
     * Returns null, as StyleUriInterceptor does when there is nothing to strip, and leaves style
     * untouched.
     */
    @Override
    public Uri transformUri(Uri uri, NavigationBarStyle style) {
        return null;
    }

}
