package cn.valvofen.lib.security.core;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.IConfiguration;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.anno.Optional;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * <p> SDK接口
 */
@Keep
public interface ISecurity {

    /**
     * 初始化
     */
    void initSDK();

    /**
     * 创建申请证书订单
     *
     * @param requestId
     * @param algorithm      算法
     * @param userId         用户ID
     * @param legalName      企业法人名称
     * @param certOrderInfo  证书订单申请信息
     * @param iSecurityResultHandler
     */
    void createApplyCertOrder(String requestId, EnumAlgorithm algorithm, String userId, String legalName, InvoiceTitle certOrderInfo, ISecurityResultHandler iSecurityResultHandler);

    /**
     * 申请证书
     *
     * @param orderId    过程中的订单Id
     * @param company    电子签名认证机构
     * @param appId      appId
     * @param appSecret  appSecret
     * @param iHandler
     */
    void applyCert(String orderId, CACompany company, String appId, String appSecret, ISecurityResultHandler iHandler);

    /**
     * 验证证书是否有效
     *
     * @param userId    用户ID
     * @param algorithm 算法
     * @param user      用户
     * @param iHandler
     */
    void queryCert(String userId, EnumAlgorithm algorithm, SecurityUser user, ISecurityResultHandler iHandler);

    /**
     * 签名
     *
     * @param requestId
     * @param appId
     * @param appSecret
     * @param algorithm 算法
     * @param user      用户
     * @param hash      待签名数据hash值
     * @param isHash    数据是否为hash值
     * @param handler
     */
    void signature(String requestId, @Optional String appId, @Optional String appSecret, EnumAlgorithm algorithm, SecurityUser user, String hash, boolean isHash, ISecurityResultHandler handler);

    /**
     * 签名批量数据，返回数据的签名结果
     *
     * @param requestId
     * @param appId
     * @param appSecret
     * @param algorithm 算法
     * @param user      用户
     * @param hashList
     * @param isHash    数据是否为hash值
     * @param handler
     */
    void batchSignature(String requestId, @Optional String appId, @Optional String appSecret, EnumAlgorithm algorithm, SecurityUser user, List<String> hashList, boolean isHash, ISecurityResultHandler handler);

    /**
     * 对数据使用接收方公钥进行非对称加密
     *
     * @param requestId  请求Id
     * @param algorithm  算法
     * @param publicKey  公钥（十六进制字符串）
     * @param text       待加密数据
     * @param handler
     */
    void publicKeyEncData(String requestId, EnumAlgorithm algorithm, String publicKey, String text, ISecurityResultHandler handler);

    /**
     * 解密外发数据
     *
     * @param requestId
     * @param appId
     * @param appSecret
     * @param certId     解密的证书Id
     * @param alg        传递到解密方使用的加密算法
     * @param user       用户
     * @param cipherData 传递过程中加密返回的密文数据
     * @param handler
     */
    void decryptData(final String requestId, @Optional String appId, @Optional String appSecret, final String certId, final EnumAlgorithm alg, SecurityUser user, final String cipherData, final ISecurityResultHandler handler);

    /**
     * 批量解密业务数据
     *
     * @param requestId
     * @param appId
     * @param appSecret
     * @param certId     解密的证书Id
     * @param alg        传递到解密方使用的加密算法
     * @param user       用户
     * @param dataList   传递过程中加密返回的密文数据
     * @param handler
     */
    void batchDecryptDatas(String requestId, @Optional String appId, @Optional String appSecret, final String certId, EnumAlgorithm alg, SecurityUser user, List<String> dataList, ISecurityResultHandler handler);

    /**
     * 验签
     *
     * @param requestId
     * @param algorithm  算法
     * @param user  用户
     * @param cert  签名证书  hex或者base64格式
     * @param signature  签名值  hex或者base64格式
     * @param text  待验签数据
     * @param isHex  cert、signature、text的格式是否是hex格式
     * @param handler
     */
    void verifySignature(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final String cert, final String signature, final String text, final boolean isHex,  final ISecurityResultHandler handler);

    /**
     * 更新证书时间
     *
     * @param userId     用户ID
     * @param certId     证书ID
     * @param serialNo
     * @param iHandler
     */
    void updateCertDate(String userId, String certId, String serialNo, ISecurityResultHandler iHandler);

    /**
     * 创建更新CA订单
     *
     * @param orderId    原申请时，外部调用方的订单Id
     * @param algorithm  算法
     * @param userId     SDK端用户标识
     * @param legalName  证书更新时的法人姓名
     * @param certNo     证书更新时的统一社会信用代码或者身份证号
     * @param handler
     */
    void createUpdateCertDateOrder(String orderId, EnumAlgorithm algorithm, String userId, String legalName, String certNo, ISecurityResultHandler handler);

    IConfiguration getConfiguration();

    /**
     * Clears whatever the implementation has cached. Callers should expect the next query or
     * signing call to do its full work again instead of reusing earlier results.
     */
    void clearCache();

    /**
     * 对业务相关进行验证
     *
     * @param requestNo
     * @param appId
     * @param appSecret
     * @param user
     * @param handler
     */
    void encAndDecTest(String requestNo, @Optional String appId, @Optional String appSecret, SecurityUser user, ISecurityResultHandler handler);

    /**
     * Tasks submitted here run on the Executor's threads, not necessarily the caller's thread.
     * Switch to the main thread before touching views from such a task or from work chained after
     * it.
     */
    Executor getDecryptExecutor();

}
