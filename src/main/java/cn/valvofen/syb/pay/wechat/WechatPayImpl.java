/*
 * Starts a WeChat payment by opening a mini program with the id and path from SybPayInfo. The
 * outcome is relayed to the weakly held third-party callback. A send status other than
 * SEND_SUCCESS is reported at once as a failure, and whatever the mini-program listener receives
 * is forwarded unchanged.
 */
package cn.valvofen.syb.pay.wechat;

import android.app.Activity;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.wechat.WeChatManager;
import cn.valvofen.lib.wechat.callback.IWechatMiniProgramPayCallback;
import cn.valvofen.lib.wechat.model.EnumWeChatStatus;
import cn.valvofen.syb.pay.core.ISybPay;
import cn.valvofen.syb.pay.core.ISybPayThirdCallback;
import cn.valvofen.syb.pay.model.SybPayInfo;

import java.lang.ref.WeakReference;


public class WechatPayImpl implements ISybPay {

  /**
   * Weak, so a pending payment does not hold the caller. Each startPay replaces it, and the
   * listener reads it only when it fires, so a listener from an earlier payment reports to the
   * newest caller.
   */
  private WeakReference<ISybPayThirdCallback> weakCallback;

  @Override
  public boolean isInstalled() {
    return true;
  }

  @Override
  public void startPay(Activity activity, SybPayInfo sybPayInfo,
                       ISybPayThirdCallback callback) {
    weakCallback = new WeakReference<>(callback);

    LOG.info(Module.SYB_PAY, "WechatPayImpl sybPayInfo=%s", sybPayInfo.getWechatPayPath());
    EnumWeChatStatus enumWeChatStatus = WeChatManager.gotoMiniProgramToPay(activity,
        sybPayInfo.getWechatMiniProgramId(),
        sybPayInfo.getWechatPayPath(),
        new IWechatMiniProgramPayCallback() {
          @Override
          public void onMiniProgramPayCompleted(boolean b, String s) {
            // Read at call time, so the callback may already be collected; the result is then
            // dropped.
            ISybPayThirdCallback callback = getCallback();
            if (callback != null) {
              callback.onThirdPayComplete(b, s);
            }
          }
        });

    // Any status other than SEND_SUCCESS counts as a failure to open WeChat.
    if (enumWeChatStatus != EnumWeChatStatus.SEND_SUCCESS) {
      ISybPayThirdCallback tmpCallback = getCallback();
      if (tmpCallback != null) {
        tmpCallback.onThirdPayComplete(false, "打开微信失败");
      }
    }
  }

  private ISybPayThirdCallback getCallback() {
    return (weakCallback != null ? weakCallback.get() : null);
  }

}
