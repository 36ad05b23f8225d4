/*
 * Bridges JavaScript in a WebView to the payment manager. Pages call getPaySupportPlatforms or
 * pay, and each request runs through execute and a click-action guard. Results return through the
 * IPayCallback methods, which look up the page's PayJSMethod and run script on it. The pay path
 * turns the JSON into goods parameters through a protocol from the factory. It then passes this
 * object to the manager as the callback, so the outcome comes back through onPayComplete here.
 */
package cn.valvofen.lib.pay.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.pay.PayComponent;
import cn.valvofen.lib.pay.PayManager;
import cn.valvofen.lib.pay.core.IPayCallback;
import cn.valvofen.lib.pay.core.IPayProtocol;
import cn.valvofen.lib.pay.jsmethod.PayJSMethod;
import cn.valvofen.lib.pay.model.IPayGoodsParameter;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import java.util.List;

/**
 * 支付JS接口
 */
public class PayJSInterface extends SimpleJSInterface implements IPayCallback {

    /**
     * 获取支持的支付平台
     */
    @JavascriptInterface
    public void getPaySupportPlatforms() {
        LOG.info(Module.PAY, "getPaySupportPlatforms");

        // Methods marked @JavascriptInterface are called on the WebView's bridge thread, not the
        // main thread, so the work is handed to the base class's execute.
        execute(new Runnable() {
            @Override
            public void run() {
                // When the guard refuses, the method returns early and the page gets no callback
                // at all.
                if (!canPerformClickAction("PayJSInterface.getPaySupportPlatforms")) {
                    return;
                }

                List<String> supportPlatforms = PayManager.getInstance().getConfiguration().getSupportPlatforms();
                // A null or empty list becomes an empty string, which the page reads as no
                // supported platform; a list of alipay and wechat is sent as its JSON array text.
                if (supportPlatforms != null && !CollectionsUtil.isEmpty(supportPlatforms)) {
                    onGetPaySupportPlatformsComplete(JsonUtil.toJSONString(supportPlatforms));
                } else {
                    onGetPaySupportPlatformsComplete("");
                }

            }
        });
    }

    @Override
    public void onGetPaySupportPlatformsComplete(String paySupportPlatforms) {
        // Checked first so that no script runs on a detached WebView; in that case the result is
        // dropped and only logged.
        if (isWebViewDetached()) {
            LOG.warning(Module.PAY, "WebView detached");
            return;
        }

        PayJSMethod jsMethod = findJSMethod(PayJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onGetPaySupportPlatformsCallback(paySupportPlatforms);
        } else {
            LOG.warning(Module.PAY, "Can not find [PayJSMethod]");
        }

    }

    @Override
    public void onPayComplete(boolean success, String msg) {
        // Same detachment rule as the platforms callback: a payment result that arrives after the
        // page is gone is only logged.
        if (isWebViewDetached()) {
            LOG.warning(Module.PAY, "WebView detached");
            return;
        }

        PayJSMethod jsMethod = findJSMethod(PayJSMethod.class);
        if (jsMethod != null) {
            jsMethod.onPayCompleteCallback(success, msg);
        } else {
            LOG.warning(Module.PAY, "Can not find [PayJSMethod]");
        }
    }

    /**
     * 支付
     * 
     * @param json json
     */
    @JavascriptInterface
    public void pay(final String json) {
        LOG.info(Module.PAY, "json: [%s]", json);

        execute(new Runnable() {
            @Override
            public void run() {
                if (!canPerformClickAction("PayJSInterface.pay")) {
                    return;
                }

                IPayProtocol payProtocol = PayComponent.getProtocolFactory().newProtocol();
                // A null return means the JSON could not be turned into goods parameters.
                IPayGoodsParameter payGoodsParameter = payProtocol.json2PayGoodsParameter(json);
                if (payGoodsParameter != null) {
                    FragmentActivity activity = getActivity();
                    // The platform comes from the parsed goods parameters, and this object becomes
                    // the callback that receives the outcome.
                    PayManager.getInstance().pay(activity, payGoodsParameter.getPayPlatform(), payGoodsParameter,
                        PayJSInterface.this);
                } else {
                    LOG.warning(Module.PAY, "parameter is illegal, json: [%s]", json);
                    // Reports failure straight to the page with a fixed message saying the
                    // parameters are not valid.
                    onPayComplete(false, "参数不合法");
                }
            }
        });
    }

}
