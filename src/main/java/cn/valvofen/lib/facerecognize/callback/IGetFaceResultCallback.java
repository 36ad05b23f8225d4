/*
 * Listener for a face-result query, reporting success, a code and a message.
 */
package cn.valvofen.lib.facerecognize.callback;

public interface IGetFaceResultCallback {
    void onGetFaceResultCallback(boolean success, String code, String message);
}
