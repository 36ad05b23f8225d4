/*
 * Sends WeChat payment requests through the WeChat open SDK for the pay module. startPay stores
 * the parameter and callback on WXPayEntryActivity, then builds a PayReq from a WeChatPayParameter
 * plus the WeChat app id taken from the PayManager configuration, and sends it. Only a refused
 * send is reported back from here, through the callback. isInstalled uses the same configured app
 * id to check whether the WeChat app is present.
 */
package cn.valvofen.lib.pay.wechatpay;

import cn.valvofen.android.wxapi.WXPayEntryActivity;
import cn.valvofen.lib.pay.PayManager;
import cn.valvofen.lib.pay.core.IPay;
import cn.valvofen.lib.pay.core.IPayInnerCallback;
import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatPay implements IPay {

    /**
     * Copies the order fields one to one into the SDK request; only appId comes from configuration
     * rather than from the parameter.
     */
    private PayReq createPayReq(WeChatPayParameter parameter) {
        String appId = PayManager.getInstance().getConfiguration().getAppId(EnumPayPlatform.WECHAT);
        PayReq request = new PayReq();
        request.appId = appId;
        request.nonceStr = parameter.getNonceStr();
        request.packageValue = parameter.getPackageStr();
        request.partnerId = parameter.getPartnerId();
        request.prepayId = parameter.getPrepayId();
        request.sign = parameter.getSign();
        request.timeStamp = parameter.getTimeStamp();
        return request;
    }

    @Override
    public boolean isInstalled() {
        String appId = PayManager.getInstance().getConfiguration().getAppId(EnumPayPlatform.WECHAT);
        // A new API object is created and registered on every call; nothing is cached between
        // isInstalled and startPay.
        IWXAPI api = WXAPIFactory.createWXAPI(ContextFactory.getContext(), appId, false);
        api.registerApp(appId);
        return api.isWXAppInstalled();
    }

    @Override
    public void startPay(IPayParameter parameter, IPayInnerCallback callback) {
        LOG.info(Module.PAY, "WeChatPay start pay, parameter: [%s]", parameter);
        // Stored before sendReq, so both are already set when the request leaves.
        WXPayEntryActivity.setParameter(parameter);
        WXPayEntryActivity.setWeChatPayCallback(callback);

        String appId = PayManager.getInstance().getConfiguration().getAppId(EnumPayPlatform.WECHAT);
        IWXAPI api = WXAPIFactory.createWXAPI(ContextFactory.getContext(), appId, false);
        api.registerApp(appId);
        // The cast throws ClassCastException for any other parameter type, so callers must pass a
        // WeChatPayParameter.
        boolean result = api.sendReq(createPayReq((WeChatPayParameter) parameter));
        if (!result) {
            // A refused send produces a result with success left false and an error message,
            // delivered at once on the calling thread.
            WeChatPayResult payResult = new WeChatPayResult(parameter.getOrderId(), parameter.getGoodsType());
            payResult.setErrorMsg("打开微信失败");
            callback.onPayComplete(parameter, payResult);
        }
    }
}
