/*
 * Listener for a verify-token request, reporting success, a code and a message.
 */
package cn.valvofen.lib.facerecognize.callback;

public interface IGetVerifyTokenCallback {
    void onGetVerifyTokenCallback(boolean success, String code, String message);
}
