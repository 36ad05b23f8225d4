/*
 * Asks page script whether the loading animation may close and reports the answer through a
 * Callback. A 200 ms fallback closes the animation if script has not answered by then.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.webview.component.jsinterface.IJSValueCallback;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 描述：Loading动画相关
 */
public class LoadingJSMethod extends SimpleJSMethod {
    public interface Callback {
        /**
         * 关闭loading动画
         */
        void closeLoading();
    }

    /**
     * 能否关闭加载动画，如果关闭会触发{@link Callback#closeLoading()}回调
     */
    public void canClose(final Callback callback) {
        // A one-element array gives the script callback and the delayed fallback a shared flag, so
        // the first to run decides and the later one does nothing.
        final boolean[] executed = new boolean[]{false};
        executeScript(new IJSValueCallback() {
            @Override
            public void onReceiveValue(String value) {
                if (executed[0]) {
                    return;
                }
                executed[0] = true;
                LOG.info(Module.WEBVIEW, "canClose return value: [%s]", value);
                // Only the exact text false keeps the animation; null or any other value closes
                // it.
                if (!"false".equals(value)) {
                    callback.closeLoading();
                }
            }
        }, "lib.appLoading.canClose();");

        ContextFactory.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!executed[0]) {
                    executed[0] = true;
                    callback.closeLoading();
                }
            }
        }, 200);
    }
}
