package cn.valvofen.lib.security.core;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.ApplyCertOrderResult;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.security.model.js.GetCertStatusResult;
import cn.valvofen.lib.util.anno.Optional;

import java.io.File;
import java.util.List;

/**
 * <p> SDK接口回调接口
 */
@Keep
public interface ISecurityResultHandler {

    /**
     * Returning true tells the SDK the caller no longer wants the result.
     * SimpleSecurityResultHandler always returns false, so a subclass must override this to
     * support cancelling.
     */
    boolean isCanceled();

    /**
     * 创建订单
     *
     * @param state   0 创建成功    other 创建失败
     * @param message
     * @param result 结果
     */
    void onCreateApplyCertOrderComplete(String state, String message, ApplyCertOrderResult result);

    /**
     * 申请CA证书
     *
     * @param state
     * @param errorMessage
     */
    void onApplyCertComplete(boolean state, String errorMessage, @Optional String p10, List<Cert> certs);

    /**
     * 查询证书
     *
     * @param existStatus
     * @param certId
     * @param cert
     */
    void onQueryCertComplete(EnumExistStatus existStatus, String certId, Cert cert);

    /**
     * 查询多个证书
     *
     * @param existStatus
     * @param errorMessage
     * @param certs
     */
    void onQueryCertsComplete(EnumExistStatus existStatus, String errorMessage, List<Cert> certs);

    /**
     * 签名
     *
     * @param success
     * @param erroMessage
     * @param signature
     */
    void onSignatureComplete(boolean success, String erroMessage, String signature);

    /**
     * Delivers one SignResult per batch entry with no overall success flag, so check each result
     * on its own.
     */
    void onBatchSignatureComplete(List<SignResult> datas);

    /**
     * 使用公钥对数据进行加密
     *
     * @param success
     * @param errorMessage
     * @param cipher
     */
    void onPublicKeyEncDataComplete(boolean success, String errorMessage, String cipher);

    /**
     * 使用公钥对数组数据进行加密
     *
     * @param datas
     */
    void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> datas);


    /**
     * 使用AES对文件的解密
     *
     * @param success
     * @param message
     * @param file
     */
    void onDecryptFileWithAESComplete(boolean success, String message, File file);

    /**
     * 使用AES对数据的解密
     *
     * @param success
     * @param message
     * @param data
     */
    void onDecryptDataWithAESComplete(boolean success, String message, byte[] data);

    /**
     * 数据加密
     *
     * @param success
     * @param errorMessage
     * @param password
     */
    void onEncDataComplete(boolean success, String errorMessage, String password);

    /**
     * 加密解密数据自测验证
     *
     * @param success
     * @param message
     */
    void onEncAndDecTestComplete(boolean success, String message);

    /**
     * 使用证书对数字信封和业务数据进行解密
     *
     * @param success
     * @param message
     * @param payIv
     * @param data
     */
    void onDecryptDigitalEnvelopeAndDataComplete(boolean success, String message, String payIv, String data);

    /**
     * 解密密文操作
     *
     * @param success
     * @param message
     * @param text    解密后的数据
     */
    void onDecryptDataComplete(boolean success, String message, String text);

    /**
     * Unlike onBatchSignatureComplete, this carries an overall success flag and message as well as
     * the per-item DecryptResult list.
     */
    void onBatchDecryptDatasComplete(boolean success, String message, List<DecryptResult> datas);

    void onVerifySignatureComplete(boolean success, String message);

    void onUpdateCertDateComplete(boolean success, String msg, List<Cert> certs);

    /**
     * state is a String code, as in onCreateApplyCertOrderComplete, where "0" means created and
     * any other value means failure.
     */
    void onCreateUpdateCertDateOrderComplete(String state, String msg, ApplyCertOrderResult certOrderInfo);

    void onQueryCertStatusComplete(List<GetCertStatusResult> certStatus);

    /**
     * state is a String code here, while onUpdatePinComplete reports a boolean.
     */
    void onPinInputComplete(String state, String errorMessage, String pin);

    void onUpdatePinComplete(boolean state, String msg);

}
