/*
 * Pays by opening the parameter's payment URL in the system browser, and reports itself as always
 * installed. startPay never calls the callback it is given.
 */
package cn.valvofen.lib.pay.browser;

import cn.valvofen.lib.pay.core.IPay;
import cn.valvofen.lib.pay.core.IPayInnerCallback;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.system.IntentUtils;

/**
 * 跳转浏览器支付
 */
public class BrowserPay implements IPay {

    @Override
    public void startPay(IPayParameter payParameter, IPayInnerCallback callback) {
        // The cast assumes a BrowserPayParameter; any other IPayParameter type throws
        // ClassCastException here.
        BrowserPayParameter parameter = (BrowserPayParameter)payParameter;
        IntentUtils.openBrowser(ContextFactory.getContext(), parameter.getPayUrl(), true);
    }

    @Override
    public boolean isInstalled() {
        return true;
    }

}
