package cn.valvofen.biz.transaction.signature;

import cn.valvofen.biz.transaction.model.SignInfoResponse;

/**
 * 签名接口定义
 *
 */
public interface ISignature {

    /**
     * 控制器启动(主要为了适配 普华签名，需要第3方程序唤醒 SDK)
     */
    void onControllerStart();

    /**
     * 签名文件摘要
     *
     * @param pin pin
     * @param uuid 签名uuid
     * @param response 从后台服务器请求回来对象数据
     */
    void signatureFileDigest(String pin, String uuid, SignInfoResponse response);
}
