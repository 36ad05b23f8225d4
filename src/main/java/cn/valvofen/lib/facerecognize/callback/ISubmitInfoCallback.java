/*
 * Listener for an info submission, reporting only success and a message, with no code.
 */
package cn.valvofen.lib.facerecognize.callback;

public interface ISubmitInfoCallback {
    void onSubmitInfoCallback(boolean success, String message);
}
