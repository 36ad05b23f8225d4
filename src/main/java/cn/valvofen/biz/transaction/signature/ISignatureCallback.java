/*
 * Callback for a signing session: it supplies a cancel check, receives the content fetched for
 * signing, and receives the final result of the signature.
 */
package cn.valvofen.biz.transaction.signature;

import cn.valvofen.biz.transaction.model.SignInfoResponse;

/**
 * 签名回调
 *
 */
public interface ISignatureCallback {
    /**
     * Lets a long-running signing step find out whether the caller has cancelled.
     */
    boolean isCanceled();

    /**
     * Delivers the result of fetching the content to sign, together with the uuid, tag and pin
     * that were used to fetch it.
     */
    void onGetSignatureContentCompleted(boolean isSucceeded, String uuid,
                                        String tag, String pin, SignInfoResponse response);

    /**
     * 签名完成回调
     *
     * @param isSucceeded 是否成功
     * @param message     失败的信息
     */
    void onSignatureCompleted(boolean isSucceeded, String message);
}
