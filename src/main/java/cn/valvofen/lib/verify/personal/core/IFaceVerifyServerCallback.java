/*
 * Declares one callback reporting a server-side verify result with a business number.
 */
package cn.valvofen.lib.verify.personal.core;

/** 服务端人脸验证回调 */
public interface IFaceVerifyServerCallback {

    void onFaceVerifyServerCallback( boolean isSucceed, String msg, String strOutBizNo );
}
