package cn.valvofen.lib.wechat.auth;

/**
 * Result of WeChat authorization; read code on success and msg on failure.
 */
public interface IWeChatOAuthCallback {

    /**
     * 微信授权回调
     *
     * @param success 是否成功
     * @param code    微信授权码
     * @param msg     错误日志（根据success判断是否为空）
     */
    void onOAuthCompleted(boolean success, String code, String msg);
}
