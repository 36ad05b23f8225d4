package cn.valvofen.lib.webview.component.interceptor.uri;

import android.net.Uri;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.widget.navigationbar.model.NavigationBarStyle;

/**
 * Page-load callbacks receive the web view wrapper. Controller lifecycle callbacks receive the
 * hosting IController. shouldOverrideUrlLoading returning true stops the host from loading the
 * URL. SimpleUriInterceptor gives no-op defaults.
 */
public interface IUriInterceptor {

    /**
     * @return Transformed uri
     */
    Uri transformUri(Uri uri, NavigationBarStyle style);

    /**
     * @return If returns true, the host application will not load URL, Returns false otherwise or redirects to url.
     */
    boolean shouldOverrideUrlLoading(IWebViewWrapper webView, Uri url);

    /**
     * @param url The URL corresponding to the page being loaded.
     */
    void onPageStarted(IWebViewWrapper webView, Uri url);

    /**
     * @param url The URL corresponding to the page that has finished loading.
     */
    void onPageFinished(IWebViewWrapper webView, Uri url);

    /**
     * @param url The URL corresponding to the failing page.
     */
    void onPageError(IWebViewWrapper webView, Uri url);

    /**
     * Callback to notify the host application that the current progress of loading a page has changed.
     *
     * @param newProgress The current progress, between 0 and 100 inclusive.
     */
    void onProgressChanged(IWebViewWrapper webView, int newProgress);

    /**
     * Callback invoked when the document title is received.
     *
     * @param title The new title of the document.
     */
    void onReceivedTitle(IWebViewWrapper webView, String title);

    /*------------------------------------------------------------------*/

    /**
     * This method is called when an uri is opened.
     *
     * @param uri     the uri entity
     * @param eventId event id
     */
    void onControllerCreate(IController controller, Uri uri, long eventId);

    /**
     * This method is called when {@see IController} is shown on screen.
     *
     * @param controller the {@see IController} instance
     */
    void onControllerStart(IController controller);

    /**
     * This method is called when {@see IController} is hidden from screen.
     *
     * @param controller the {@see IController} instance
     */
    void onControllerStop(IController controller);

    /**
     * This method is called when {@see IController} is destroyed.
     */
    void onControllerDestroy();

}
