package cn.valvofen.lib.security.core;

import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.InnerCertInfo;
import cn.valvofen.lib.security.model.net.CAToken;
import cn.valvofen.lib.security.model.net.UserCA;

import java.util.List;

/**
 * <p> SDK接口内部回调接口
 */
public interface ISecurityInnerHandler {
    /**
     * 内部是否有证书
     */
    void onQueryCertInfoComplete(EnumExistStatus existStatus, String errorMessage, InnerCertInfo innerCert);

    /**
     * 是否存在密钥文件密钥ID
     */
    void onQueryKeyExistComplete(EnumExistStatus existStatus, String errorMessage, String keyId);


    /**
     * 通知服务器你创建了订单
     *
     * @param success
     * @param errorMessage
     */
    void onNotifyCreateOrderComplete(boolean success, String errorMessage);

    /**
     * 创建用户在CA机构手印订单返回
     *
     * @param success
     * @param errorMessage
     */
    void onNotifyCreateCAComplete(boolean success, String errorMessage);

    /**
     * 通知服务端该CA订单已更新证书时间
     * @param success
     * @param errorMessage
     */
    void onNotifyUpdateCADateComplete(boolean success, String errorMessage);

    /**
     * CA订单更新时间完成
     *
     * @param success
     * @param erroMessage
     */
    void onUpdateCertDateComplete(EnumAlgorithm algorithm, boolean success, String erroMessage, Cert cert);

    /**
     * 所有证书时间更新完成
     *
     * @param success
     * @param erroMessage
     */
    void onUpdateCertsDateComplete(EnumAlgorithm algorithm,boolean success, String erroMessage, Cert cert);

    /**
     * 生成钥对成功生成本地P10请求
     *
     * @param success
     * @param csr
     * @param errorMessage
     */
    void onGenerateCSRComplete(boolean success, String csr, String errorMessage);

    /**
     * 生成密钥完成
     *
     * @param success
     * @param errorMessage
     */
    void onGenerateKeyComplete(boolean success, String errorMessage);

    /**
     * CA证书申请完成
     * @param success
     * @param needImage
     * @param errorMessage
     * @param cert
     */
    void onApplyCertComplete(boolean success, boolean needImage, String errorMessage, Cert cert);

    /**
     * 读取CA机构Config
     * @param errorMessage
     * @param company
     * @param configPath
     */
    void onReadCACompanyConfigComplete(String errorMessage, CACompany company, String configPath);

    /**
     * 获取公钥完成
     * @param success
     * @param errorMessage
     * @param publicKey
     */
    void onGetPublicKeyComplete(boolean success, String errorMessage, String publicKey);

    /**
     * 内部公钥加密SM3哈希处理数据完成
     * @param success
     * @param errorMessage
     * @param text
     */
    void onSM3DataWithPublicKeyComplete(boolean success, String errorMessage, byte[] text);

    /**
     * 明文数据处理完成
     * @param success
     * @param errorMessage
     * @param text
     */
    void onHandlePlaintextComplete(boolean success, String errorMessage, byte[] text);

    /**
     * 注册用户完成
     * @param success
     * @param errorMessage
     */
    void onRegisterUserComplete(boolean success, String errorMessage);

    /**
     * cmd通道获取CAToken
     * @param caToken
     * @param userCAList
     * @param errorMessage
     */
    void onGetCATokenComplete(CAToken caToken, List<UserCA>  userCAList, String errorMessage);
}
