/*
 * Exposes WeChat authorization and customer service chat to page JavaScript and sends their
 * results back into the page. Each @JavascriptInterface method logs, runs its work through
 * execute, stops if canPerformClickAction refuses the click, and otherwise hands the app context
 * and this object to WeChatManager as the callback. When WeChatManager reports through
 * onOAuthCompleted or onOpenCustomerServiceChatCompleted, the result is forwarded to the
 * WeChatJSMethod found for this WebView, or dropped if none is found.
 */
package cn.valvofen.lib.wechat.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.auth.IWeChatOAuthCallback;
import cn.valvofen.lib.wechat.customerServiceChat.ICustomerServiceChatCallback;
import cn.valvofen.lib.wechat.jsmethod.WeChatJSMethod;

public class WeChatJSInterface extends SimpleJSInterface implements IWeChatOAuthCallback,
        ICustomerServiceChatCallback {

    @Override
    public void onOAuthCompleted(final boolean success, final String code, final String msg) {
        final WeChatJSMethod method = findWeChatJSMethod();
        // A null method means the result is silently lost for the page, apart from the warning
        // logged in findWeChatJSMethod.
        if (null != method) {
            method.onOAuthCallback(success, code, msg);
        }
    }

    @Override
    public void onOpenCustomerServiceChatCompleted(final boolean isSuccess, final String msg) {
        final WeChatJSMethod method = findWeChatJSMethod();
        if (null != method) {
            method.onOpenCustomerServiceChatCallback(isSuccess, msg);
        }
    }

    /**
     * 微信授权.
     */
    @JavascriptInterface
    public void oAuth() {
        LOG.info(Module.WECHAT, "oAuth");
        this.execute(new Runnable() {
            @Override
            public void run() {
                // A refused check returns without any callback, so the page never receives a
                // result for that click.
                if (!canPerformClickAction("WeChatJSInterface.oAuth")) {
                    return;
                }
                // Passing this object makes onOAuthCompleted the place where the authorization
                // result arrives.
                WeChatManager.oAuth(ContextFactory.getContext(), WeChatJSInterface.this);
            }
        });
    }

    /**
     * 打开微信客服。
     */
    @JavascriptInterface
    public void openCustomerServiceChat() {
        LOG.info(Module.WECHAT, "openCustomerServiceChat");
        this.execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("WeChatJSInterface.openCustomerServiceChat")) {
                    return;
                }
                WeChatManager.openCustomerServiceChat(ContextFactory.getContext(), WeChatJSInterface.this);
            }
        });
    }

    /**
     * Returns null in two logged cases, a detached WebView or no registered WeChatJSMethod, so
     * every caller must null-check the result.
     */
    private WeChatJSMethod findWeChatJSMethod() {
        // Checked before the lookup so that no script is aimed at a WebView that is no longer
        // attached.
        if (this.isWebViewDetached()) {
            LOG.warning(Module.WECHAT, "WebView detached");
            return null;
        }
        final WeChatJSMethod result = this.findJSMethod(WeChatJSMethod.class);
        if (null == result) {
            LOG.warning(Module.WECHAT, "Can not find [WeChatJSMethod]");
        }
        return result;
    }
}
