package cn.valvofen.lib.wechat.callback;

/**
 * 微信小程序支付回调
 */
public interface IWechatMiniProgramPayCallback {


    /**
     *
     * @param msg 失败时，返回msg，成功时，返回token值
     */
    void onMiniProgramPayCompleted(boolean success,String msg);

}
