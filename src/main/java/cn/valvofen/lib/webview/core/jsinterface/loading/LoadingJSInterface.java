/*
 * Drives the controller's loading indicator from two sources: page lifecycle callbacks and page
 * script. Every page start shows it and every page error hides it. A finished page hides it only
 * when script has not claimed it. show() sets feActionLoading, which keeps the indicator up past
 * onPageFinished until script calls close() or the page errors.
 */
package cn.valvofen.lib.webview.core.jsinterface.loading;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.webview.component.wrapper.IWebViewWrapper;
import cn.valvofen.lib.webview.core.jsmethod.LoadingJSMethod;

public class LoadingJSInterface extends SimpleJSInterface {

    /**
     * True while page script owns the indicator. Set by show() and cleared by close() and
     * onPageError.
     */
    private boolean feActionLoading = false;

    private void dismissLoading() {
        getController().dismissLoading();
    }

    private void showLoading() {
        getController().showLoading();
    }

    @JavascriptInterface
    public void close() {
        LOG.info(Module.WEBVIEW, "close");
        execute(new Runnable() {
            @Override
            public void run() {
                feActionLoading = false;
                dismissLoading();
            }
        });
    }

    @Override
    public void onPageError(IWebViewWrapper view, Uri url) {
        super.onPageError(view, url);
        feActionLoading = false;
        dismissLoading();
    }

    @Override
    public void onPageFinished(IWebViewWrapper view, Uri url) {
        super.onPageFinished(view, url);
        // With the flag false, both inner branches end in dismissLoading, so the indicator closes
        // whether or not a LoadingJSMethod is found.
        if (!feActionLoading) {
            LoadingJSMethod method = findJSMethod(LoadingJSMethod.class);
            if (method != null) {
                if (!feActionLoading) {
                    dismissLoading();
                }
            } else {
                dismissLoading();
            }
        }
    }

    @Override
    public void onPageStarted(IWebViewWrapper view, Uri url) {
        super.onPageStarted(view, url);
        // The flag is not reset here. A true value left over from the previous page keeps this
        // page's indicator up after it finishes.
        showLoading();
    }

    @JavascriptInterface
    public void show() {
        LOG.info(Module.WEBVIEW, "show");
        execute(new Runnable() {
            @Override
            public void run() {
                feActionLoading = true;
                showLoading();
            }
        });
    }

}
