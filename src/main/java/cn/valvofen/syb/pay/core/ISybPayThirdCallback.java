/*
 * Callback a payment channel uses to report its outcome; it also exposes an activity.
 */
package cn.valvofen.syb.pay.core;

import android.app.Activity;

public interface ISybPayThirdCallback {

  void onThirdPayComplete(boolean success, String message);

  Activity getActivity();
}
