package cn.valvofen.biz.transaction.channel;

/**
 * 回调
 */
public interface IChannelCallback {

    /**
     * 获取的uuid
     *
     * @param uuid          获取的 uuid
     * @param needSignature 是否需要签名
     * @param needDecrypt   是否需要解密
     * @param errorMsg      errorMsg
     */
    void onGetChannelUuidCompleted(String uuid, boolean needSignature, boolean needDecrypt, String errorMsg);

    /**
     * 是否继续
     *
     * @return true 可以继续 false 不可以继续
     */
    boolean canContinue();

}
