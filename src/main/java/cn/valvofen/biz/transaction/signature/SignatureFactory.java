/*
 * Chooses the ISignature implementation that matches the sign type and gives it the handler.
 */
package cn.valvofen.biz.transaction.signature;

import cn.valvofen.biz.transaction.model.EnumSignType;

/**
 * 签名工厂
 *
 */
public class SignatureFactory {
    /**
     * 获取签名实现
     *
     * @param signType 签名类型
     * @param isSM2KeepOriginal 是否进行明文预处理
     * @param handler 签名处理
     */
    public static ISignature getSignature(EnumSignType signType, boolean isSM2KeepOriginal, ISignatureHandler handler) {
        // Any sign type other than CA or PUHUA returns null. isSM2KeepOriginal is used only by
        // CASignature, where it becomes the plaintext-pretreatment flag.
        ISignature signature = null;
        switch (signType) {
            case CA:
                signature = new CASignature(handler, isSM2KeepOriginal);
                break;
            case PUHUA:
                signature = new PuhuaSignature(handler);
                break;
            default:
                break;
        }

        return signature;
    }
}
