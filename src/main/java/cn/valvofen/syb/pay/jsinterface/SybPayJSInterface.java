/*
 * Bridges a web page's payment request to native payment. sybPay parses the page's JSON, checks
 * it, Base64-decodes the WeChat path and the Alipay URL, and passes a SybPayInfo to SybPayManager
 * with this object as the result callback. Every outcome, including a rejected request or a
 * repeated click, returns through onSybPayComplete, which forwards it to the page through
 * SybPayJSMethod while the WebView is still attached.
 */
package cn.valvofen.syb.pay.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;
import cn.valvofen.syb.pay.SybPayManager;
import cn.valvofen.syb.pay.core.ISybPayCallback;
import cn.valvofen.syb.pay.jsmethod.SybPayJSMethod;
import cn.valvofen.syb.pay.model.EnumSybPayType;
import cn.valvofen.syb.pay.model.SybPayInfo;
import cn.valvofen.syb.pay.model.SybPayJSParameter;


public class SybPayJSInterface extends SimpleJSInterface
    implements ISybPayCallback {

  /**
   * Returns null when the JS method is missing or the WebView has detached, so the result is
   * dropped rather than run as script on a page that is gone.
   */
  private SybPayJSMethod findSybPayJSMethod() {
    SybPayJSMethod jsMethod = findJSMethod(SybPayJSMethod.class);

    if (jsMethod == null) {
      LOG.warning(Module.SYB_PAY, "Can not find [SybPayJSMethod]");
    }

    if (isWebViewDetached()) {
      LOG.warning(Module.SYB_PAY, "WebView detached");
      jsMethod = null;
    }

    return jsMethod;
  }

  @Override
  public void onSybPayComplete(boolean success, String message) {
    SybPayJSMethod jsMethod = findSybPayJSMethod();
    if (jsMethod != null) {
      jsMethod.onSybPayCompletedCallback(success, message);
    }
  }

  @JavascriptInterface
  public void sybPay(final String json) {
    LOG.info(Module.SYB_PAY, "sybPay json: [%s]", json);
    execute(new Runnable() {
      @Override
      public void run() {
        // A click judged repeated under this key gets a failure reply instead of starting a second
        // payment.
        if (!canPerformClickAction("SybPayJSInterface.sybPay")) {
          onSybPayComplete(false, "支付失败: [重复点击]");
          return;
        }

        SybPayJSParameter sybPayJSParameter = JsonUtil.parseObject(json, SybPayJSParameter.class);
        // The first value says whether the request passed; when it did not, the second value is
        // the message sent back to the page.
        Coupon<Boolean, String> validateResult = JSModelUtil.isValid(sybPayJSParameter);
        if (validateResult.getV1()) {
          SybPayInfo sybPayInfo = new SybPayInfo();
          Integer payType = sybPayJSParameter.getPayType();
          sybPayInfo.setPayType(payType);
          // The page sends the WeChat path and the Alipay URL Base64-encoded; an empty field is
          // left null rather than decoded.
          if (StringUtils.isNotEmpty(sybPayJSParameter.getWechatPayPath())) {
            byte[] decode = Base64.decode(sybPayJSParameter.getWechatPayPath());
            sybPayInfo.setWechatPayPath(new String(decode));
          }
          if (StringUtils.isNotEmpty(sybPayJSParameter.getAliSchemeUrl())) {
            byte[] decode = Base64.decode(sybPayJSParameter.getAliSchemeUrl());
            sybPayInfo.setAliSchemeUrl(new String(decode));
          }
          sybPayInfo.setWechatMiniProgramId(sybPayJSParameter.getWechatMiniProgramId());
          sybPayInfo.setBusinessOrderId(sybPayJSParameter.getBusinessOrderId());

          FragmentActivity activity = getActivity();
          // fromValue maps 1 to ALIPAY and 2 to WECHAT, and gives null for any other value.
          SybPayManager.getInstance().pay(activity, EnumSybPayType.fromValue(payType),
              sybPayInfo, SybPayJSInterface.this);
        } else {
          onSybPayComplete(false, validateResult.getV2());
        }
      }
    });
  }

}
