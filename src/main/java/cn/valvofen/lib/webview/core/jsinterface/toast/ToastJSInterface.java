/*
 * Lets page script show a native toast. Each bridge method logs the text, then hands a Runnable to
 * the inherited execute, and that Runnable shows the text through ToastUtils. The success method
 * passes a flag of true and the error method passes false.
 */
package cn.valvofen.lib.webview.core.jsinterface.toast;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

/**
 * 描述：Toast相关功能
 */
public class ToastJSInterface extends SimpleJSInterface {

    /**
     * 显示成功消息
     * @param msg 成功消息
     */
    @JavascriptInterface
    public void showSuccessMsg(final String msg) {
        LOG.info(Module.WEBVIEW, "msg: [%s]", msg);
        execute(new Runnable() {
            @Override
            public void run() {
                // Null or empty text is logged but never shown, so an empty call from the page
                // produces no blank toast.
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.showToast(ContextFactory.getContext(), msg, true);
                }
            }
        });
    }

    /**
     * 显示错误消息
     * @param msg 错误消息
     */
    @JavascriptInterface
    public void showErrorMsg(final String msg) {
        LOG.info(Module.WEBVIEW, "msg: [%s]", msg);
        execute(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.showToast(ContextFactory.getContext(), msg, false);
                }
            }
        });
    }
}
