/*
 * Final payment result, given as a success flag and a message.
 */
package cn.valvofen.syb.pay.core;

public interface ISybPayCallback {

  void onSybPayComplete(boolean success, String message);
}
