/*
 * Listener that receives the face recognition outcome as a success flag, a code and a message.
 */
package cn.valvofen.lib.facerecognize.callback;

public interface IFaceRecognizeCallback {
    void onFaceRecognizeCallback(boolean success, String code, String message);
}
