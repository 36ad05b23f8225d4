package cn.valvofen.biz.transaction.decrypt;

import cn.valvofen.biz.transaction.model.EncryptInfo;

import java.util.List;

/**
 * 解密回调
 */
public interface IDecryptCallback {

    /**
     * 获取解密内容完成
     *
     * @param success        是否成功
     * @param platformHash   平台hash
     * @param auctionContent 解密内容
     * @param hash           hash
     * @param decryptInfos   解密信息
     * @param errorMsg       errorMsg
     */
    void onGetDecryptContentCompleted(boolean success, String platformHash, String auctionContent, String hash, List<EncryptInfo> decryptInfos, String errorMsg);

    /**
     * 执行解密
     *
     * @param success   是否成功
     * @param errorMsg  errorMsg
     * @param total     总共
     * @param completed 已完成
     */
    void onDecryptDataCompleted(boolean success, String errorMsg, int total, int completed);

    /**
     * 是否被取消
     *
     * @return true 被取消 false 未被取消
     */
    boolean isCanceled();

}
