package cn.valvofen.lib.pay.core;

/**
 * 支付回调
 */
public interface IPayCallback {

    /**
     * 获取支持的支付平台
     *
     * @param paySupportPlatforms 支持的支付平台
     */
    void onGetPaySupportPlatformsComplete(String paySupportPlatforms);

    /**
     * 支付结果回调
     * 
     * @param success 提交是否成功
     * @param msg 提示信息
     */
    void onPayComplete(boolean success, String msg);

}
