/*
 * Listener that receives an access-token request outcome as a success flag, a code and a message.
 */
package cn.valvofen.lib.facerecognize.callback;

public interface IGetAccessTokenCallback {

    void onGetAccessTokenCallback(boolean success, String code, String message);
}
