/*
 * Launches the Alipay payment page by opening the scheme URL from a SybPayInfo as a browsable VIEW
 * intent. A failure goes back through the weakly held third-party callback, either when no
 * activity can handle the URL or when starting one throws; success is never reported from here.
 */
package cn.valvofen.syb.pay.alipay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import cn.valvofen.syb.pay.core.ISybPay;
import cn.valvofen.syb.pay.core.ISybPayThirdCallback;
import cn.valvofen.syb.pay.model.SybPayInfo;

import java.lang.ref.WeakReference;

public class AliPayImpl implements ISybPay {

  /**
   * Held weakly so a pending payment does not keep the caller alive; each startPay replaces it.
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

    try {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse(sybPayInfo.getAliSchemeUrl()));
      i.addCategory(Intent.CATEGORY_BROWSABLE);
      // Clearing component and selector keeps the intent implicit, so only the URL scheme and the
      // browsable category decide which app opens it.
      i.setComponent(null);
      i.setSelector(null);
      // A null result means nothing can open the URL, and this is reported as Alipay not
      // installed.
      if (i.resolveActivity(activity.getPackageManager()) != null) {
        activity.startActivity(i);
      } else {
        ISybPayThirdCallback tmpCallback = getCallback();
        if (tmpCallback != null) {
          tmpCallback.onThirdPayComplete(false, "支付宝未安装");
        }
      }
    } catch (ActivityNotFoundException e) {
      ISybPayThirdCallback tmpCallback = getCallback();
      if (tmpCallback != null) {
        tmpCallback.onThirdPayComplete(false, "支付宝未能正常打开");
      }
    }
  }

  /**
   * Returns null before any startPay call and after the callback has been collected, so every
   * caller null-checks.
   */
  private ISybPayThirdCallback getCallback() {
    return (weakCallback != null ? weakCallback.get() : null);
  }

}
