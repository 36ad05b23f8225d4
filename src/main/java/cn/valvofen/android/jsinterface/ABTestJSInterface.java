/*
 * Lets web page script ask whether the app may go to target page B. The request runs through
 * execute, AppBusUtil.gotoTargetPage makes the decision, and the outcome goes back to the page
 * through ABTestJSMethod.
 */
package cn.valvofen.android.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.android.jsmethod.ABTestJSMethod;
import cn.valvofen.android.util.AppBusUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

public class ABTestJSInterface extends SimpleJSInterface {

    @JavascriptInterface
    public void canGotoB(String json) {
        // The json argument is only logged; the decision does not depend on it.
        LOG.info(Module.APP, "canGotoB, json = %s", json);

        execute(new Runnable() {
            @Override
            public void run() {
                AppBusUtil.gotoTargetPage(getActivity(), new AppBusUtil.GotoTargetPageCallback() {
                    @Override
                    public void onGotoTargetPageCallback(boolean result, String message, boolean enableH5NewDomain) {
                        // Looked up when the callback arrives, not when the call starts, so a
                        // WebView that detached in between gets no reply.
                        ABTestJSMethod method = findABTestJSMethod();
                        if (method != null) {
                            method.onCanGotoBCallback(result, message, enableH5NewDomain);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null both when no ABTestJSMethod is registered and when the WebView is detached,
     * logging each case as a warning. Callers then drop the result without replying.
     */
    private ABTestJSMethod findABTestJSMethod() {
        ABTestJSMethod jsMethod = findJSMethod(ABTestJSMethod.class);
        if (jsMethod == null) {
            LOG.warning(Module.APP, "Can not find [ABTestJSMethod]");
        } else {
            if (isWebViewDetached()) {
                LOG.warning(Module.APP, "WebView detached");
                jsMethod = null;
            }
        }
        return jsMethod;
    }
}
