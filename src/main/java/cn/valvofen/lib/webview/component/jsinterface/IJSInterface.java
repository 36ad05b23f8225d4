package cn.valvofen.lib.webview.component.jsinterface;

import android.content.Intent;
import android.net.Uri;

import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;

/**
 * Javascript interface
 */
public interface IJSInterface {

    /**
     * This method is called when an activity result is delivered.
     *
     * @param requestCode The integer request code originally supplied to
     *                    startActivityForResult(), allowing you to identify who this
     *                    result came from.
     * @param resultCode  The integer result code returned by the child activity
     *                    through its setResult().
     * @param data        An Intent, which can return result data to the caller
     *                    (various data can be attached to Intent "extras").
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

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

    /**
     * This method is called when a {@see IWebViewWrapper} created and bound with this JS interface.
     */
    void onWebViewAttached(IWebViewWrapper webView);

    /**
     * This method is called when {@see IWebViewWrapper} is destroyed.
     */
    void onWebViewDetached();

    /**
     * The page being loaded.
     *
     * @param url The URL corresponding to the page being loaded
     */
    void onPageStarted(IWebViewWrapper webView, Uri url);

    /**
     * The page has finished loading.
     *
     * @param url The URL corresponding to the page that has finished loading
     */
    void onPageFinished(IWebViewWrapper webView, Uri url);

    /**
     * There was an error when loading page.
     *
     * @param url The URL corresponding to the failing page
     */
    void onPageError(IWebViewWrapper webView, Uri url);

}
