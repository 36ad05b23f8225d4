/*
 * Declares one callback reporting whether a certify-id request succeeded, with business number.
 */
package cn.valvofen.lib.verify.personal.core;

/** 获取certifyId回调 */
public interface IGetAliyunFaceCertifyIdCallback {

    void onGetAliyunFaceCertifyIdCallback( boolean isSucceed, String msg, String strOutBizNo );
}
