/*
 * No-op base interceptor whose only state is the source URI and event id captured at controller
 * creation. It exposes these to subclasses, along with a lookup of the JS methods bound to a web
 * view. Subclasses override just the callbacks they need.
 */
package cn.valvofen.lib.webview.component.interceptor.uri;

import android.net.Uri;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsmethod.IJSMethod;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

public class SimpleUriInterceptor implements IUriInterceptor {

    private Uri sourceUri;
    private long eventId;

    /**
     * Scans the web view's JS methods in order and returns the first whose class is the requested
     * one or a subclass of it. Returns null for a null web view or when nothing matches.
     */
    protected <T extends IJSMethod> T findJSMethod(IWebViewWrapper webView, Class<T> jsMethodClass) {
        if (webView != null) {
            for (IJSMethod jsMethod : webView.getJSMethods()) {
                if (jsMethod.getClass().equals(jsMethodClass) || jsMethodClass.isAssignableFrom(jsMethod.getClass())) {
                    //noinspection unchecked
                    return (T) jsMethod;
                }
            }
        }
        return null;
    }

    protected long getEventId() {
        return eventId;
    }

    protected Uri getSourceUri() {
        return sourceUri;
    }

    @Override
    public Uri transformUri(Uri uri, NavigationBarStyle style) {
        // Returns null rather than a transformed URI.
        return null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(IWebViewWrapper webView, Uri url) {
        // Returning false lets the load proceed.
        return false;
    }

    @Override
    public void onPageStarted(IWebViewWrapper webView, Uri url) {
    }

    @Override
    public void onPageFinished(IWebViewWrapper webView, Uri url) {
    }

    @Override
    public void onPageError(IWebViewWrapper webView, Uri url) {
    }

    @Override
    public void onProgressChanged(IWebViewWrapper webView, int newProgress) {
    }

    @Override
    public void onReceivedTitle(IWebViewWrapper webView, String title) {
    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        // A subclass that overrides this must call super, or getSourceUri and getEventId will not
        // hold these values.
        this.sourceUri = uri;
        this.eventId = eventId;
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

}
