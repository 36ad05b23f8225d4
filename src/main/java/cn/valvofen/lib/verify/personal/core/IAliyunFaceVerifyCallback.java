/*
 * Declares one callback reporting a face-verify outcome, message and result code.
 */
package cn.valvofen.lib.verify.personal.core;

/** 阿里云人脸验证回调 */
public interface IAliyunFaceVerifyCallback {

    void onAliyunFaceVerifyCallback(boolean isBizSucceed, String msg, String resultCode);
}
