/*
 * Contract for a payment channel: say whether it is usable, then start a payment that answers
 * through the third-party callback.
 */
package cn.valvofen.syb.pay.core;

import android.app.Activity;

import cn.valvofen.syb.pay.model.SybPayInfo;


public interface ISybPay {
    boolean isInstalled();

    void startPay(Activity activity, SybPayInfo sybPayInfo,
                  ISybPayThirdCallback callback);
}
