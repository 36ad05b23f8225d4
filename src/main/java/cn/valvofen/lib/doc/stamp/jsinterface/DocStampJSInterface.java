/*
 * Bridges the page's docStamp call to the native stamping flow and sends the outcome back to the
 * page. A JSON string from JavaScript is parsed into DocStampJSParameter and validated. A valid
 * request starts a DocStampManager that reports through this object's onDocStampCompleted, while
 * an invalid one is answered at once with a failure. Every outcome reaches the page through
 * DocStampJSMethod, but only if that method is found and the WebView is still attached.
 */
package cn.valvofen.lib.doc.stamp.jsinterface;

import android.webkit.JavascriptInterface;

import cn.valvofen.lib.doc.stamp.DocStampManager;
import cn.valvofen.lib.doc.stamp.core.IDocStampCallback;
import cn.valvofen.lib.doc.stamp.jsmethod.DocStampJSMethod;
import cn.valvofen.lib.doc.stamp.model.DocStampJSParameter;
import cn.valvofen.lib.doc.stamp.model.DocStampResult;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import java.util.List;

/**
 * 电子签章JS 接口实现
 *
 */
public class DocStampJSInterface extends SimpleJSInterface implements IDocStampCallback {
    /**
     * Latest manager started by docStamp; each call replaces it, and this field keeps the running
     * manager referenced by the interface.
     */
    private DocStampManager manager;

    /**
     * 电子签章JS方法
     *
     * @return 电子签章JS方法对象, WebView已分离或未找到时为null
     */
    private DocStampJSMethod findDocStampJSMethod() {
        // Returns null in two cases, a missing method or a detached WebView, each logged with its
        // own warning, so callers need only one null check.
        DocStampJSMethod jsMethod = findJSMethod(DocStampJSMethod.class);
        if (jsMethod != null) {
            if (isWebViewDetached()) {
                LOG.warning(Module.DOC_STAMP, "WebView detached");
                return null;
            }
        } else {
            LOG.warning(Module.DOC_STAMP, "Can not find [DocStampJSMethod]");
        }
        return jsMethod;
    }

    /**
     * 电子签章JS接口
     *
     * @param json 电子签章参数
     */
    @JavascriptInterface
    public void docStamp(final String json) {
        execute(new Runnable() {
            @Override
            public void run() {
                // The parameter JSON carries the PIN and license token, so it is not logged
                LOG.info(Module.DOC_STAMP, "docStamp");
                DocStampJSParameter parameter = JsonUtil.parseObject(json, DocStampJSParameter.class);
                Coupon<Boolean, String> isValid = JSModelUtil.isValid(parameter);
                if (isValid.getV1()) {
                    manager = new DocStampManager(parameter, DocStampJSInterface.this);
                    manager.docStamp();
                } else {
                    // Failure goes through the same callback path as manager results; e.g. a
                    // missing pin yields the message 参数不合法 [pin不能为空] with a null result list.
                    onDocStampCompleted(false, String.format("参数不合法 [%s]", isValid.getV2()), null);
                }
            }
        });
    }

    @Override
    public void onDocStampCompleted(boolean result, String message, List<DocStampResult> docStampResults) {
        // When no method is available the result is dropped after the warning and nothing retries
        // it.
        DocStampJSMethod docStampJSMethod = findDocStampJSMethod();
        if (docStampJSMethod != null) {
            docStampJSMethod.onDocStampCallback(result, message, docStampResults);
        }
    }
}
