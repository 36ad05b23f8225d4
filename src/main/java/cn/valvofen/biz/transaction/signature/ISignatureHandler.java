package cn.valvofen.biz.transaction.signature;

/**
 * Signature implementations call this to fetch the next item or finish.
 */
public interface ISignatureHandler {

    /**
     * 判断是否能继续
     */
    boolean canContinue();

    /**
     * 获得下一个待签名信息
     */
    void getSignInfo(String uuid);

    /**
     * 签名完成回调
     *
     * @param isSucceeded 是否成功
     * @param message     失败的信息
     */
    void onSignatureCompleted(boolean isSucceeded, String message);
}
