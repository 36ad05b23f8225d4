/*
 * Receives WeChat Pay results, turns each into a WeChatPayResult tagged with the order being paid,
 * and passes it to a callback registered beforehand. Callers store the order through setParameter
 * and the callback through setWeChatPayCallback before starting the payment; both are static, so
 * every instance shares them and they stay until replaced. The SDK routes each intent into onResp,
 * which handles only type 5 and then finishes the activity.
 */
package cn.valvofen.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import cn.valvofen.lib.pay.PayManager;
import cn.valvofen.lib.pay.core.IPayInnerCallback;
import cn.valvofen.lib.pay.model.EnumPayPlatform;
import cn.valvofen.lib.pay.model.IPayParameter;
import cn.valvofen.lib.pay.wechatpay.WeChatPayResult;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.text.StringUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

/**
 * 微信支付结果回调页面
 *
 */
@Keep
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    /**
     * Weak, so the payment result is dropped silently if the registering object has already been
     * collected.
     */
    private static WeakReference<IPayInnerCallback> weChatPayCallback = new WeakReference<IPayInnerCallback>(null);
    /**
     * A strong static reference to the order being paid; it is read when the result arrives and
     * handed back unchanged to the callback, so the callback may receive null.
     */
    private static IPayParameter parameter;
    private IWXAPI api;

    public static void setParameter(IPayParameter parameter) {
        WXPayEntryActivity.parameter = parameter;
    }

    public static void setWeChatPayCallback(IPayInnerCallback callback) {
        weChatPayCallback = new WeakReference<IPayInnerCallback>(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app id comes from the pay configuration, so PayManager must be configured before
        // this activity is launched.
        api = WXAPIFactory.createWXAPI(this, PayManager.getInstance().getConfiguration().getAppId(EnumPayPlatform.WECHAT));

        try {
            Intent intent = getIntent();
            api.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type are ignored, but the activity still finishes.
        if (baseResp.getType() == 5) {
            handlePayResult(baseResp);
        }
        finish();
    }
    
    private void handlePayResult(BaseResp baseResp) {
        if (baseResp instanceof PayResp) {
            final PayResp payResp = (PayResp) baseResp;
            
            WeChatPayResult result;
            if (parameter != null) {
                result = new WeChatPayResult(parameter.getOrderId(), parameter.getGoodsType());
            } else {
                // Without a stored order the result carries an empty order id and goods type 0.
                result = new WeChatPayResult("", 0);
            }

            result.setSuccess(baseResp.errCode == BaseResp.ErrCode.ERR_OK);
            result.setErrorMsg(baseResp.errStr);
            // A message supplied by the SDK in errStr is kept; only a failure with an empty errStr
            // gets a local message, and an unlisted code such as -99 becomes 支付失败 [-99].
            if (!result.isSuccess() && StringUtils.isEmpty(result.getErrorMsg())) {
                switch (payResp.errCode) {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                        result.setErrorMsg("支付失败 [授权失败]");
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        result.setErrorMsg("支付失败 [发送失败]");
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        result.setErrorMsg("支付失败 [用户取消]");
                        break;
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                        result.setErrorMsg("支付失败 [不支持的操作]");
                        break;
                    default:
                        result.setErrorMsg(String.format("支付失败 [%s]", payResp.errCode));
                        break;
                }
            }
            result.setPrepayId(payResp.prepayId);
            
            LOG.info(cn.valvofen.lib.util.model.Module.WECHAT_PAY, "WeChatPay complete, result: [%s]", result);
            IPayInnerCallback callback = weChatPayCallback.get();
            if (callback != null) {
                callback.onPayComplete(parameter, result);
            }
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }
}
