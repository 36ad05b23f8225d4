/*
 * Acts as a singleton entry point for certificate, signing and encryption operations, routing each
 * call either to the implementation SecurityFactory picks for a cloudShield flag or directly to
 * the two platform implementations held as fields. Most methods are asynchronous: they pass an
 * ISecurityResultHandler or callback down and report through it instead of returning a value. The
 * batch methods fan a list out into per-item or per-group calls, collect results in shared lists,
 * and use single-element int arrays as completion counters so the final callback fires once the
 * count reaches the input size. AES work on files, byte arrays and batch results runs in
 * AsyncTasks on the SanWei implementation's decrypt executor, with results delivered in
 * onPostExecute. Platform configurations are stored by init and read back by getConfiguration,
 * while applyCert looks up CA company data in a JSON config named by the SanWei configuration.
 */
package cn.valvofen.lib.security;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.security.core.ISecurityInnerHandler;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.core.SimpleSecurityInnerHandler;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.AbstractConfiguration;
import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.CAConfig;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAESModel;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.IConfiguration;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.model.js.DecryptDigitalEnvelopeAndDataJSParameter;
import cn.valvofen.lib.security.model.js.GetCertStatusResult;
import cn.valvofen.lib.security.sanwei.SanWeiSecurityImpl;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.io.FileUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全模块管理者，负责证书申请、签名验签、加解密等功能的统一调度
 */
public class SecurityManager {

    /**
     * Written only by init and read only by getConfiguration; a second init for the same platform
     * replaces the earlier configuration.
     */
    private final Map<EnumSecurityPlatform, IConfiguration> configurationMap = new HashMap<>();

    /**
     * Fetched once when the singleton is built and cast to the concrete type, so the factory must
     * return a SanWeiSecurityImpl for SANWEI or construction fails with a ClassCastException.
     */
    private final SanWeiSecurityImpl sanWeiSecurity = (SanWeiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI);

    /**
     * Same rule as the field above: the factory must return a ShenSiSecurityImpl for SHENSI.
     */
    private final ShenSiSecurityImpl shenSiSecurity = (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);

    /**
     * Created eagerly during class initialization, so both factory lookups above run the first
     * time the class is used.
     */
    private static final SecurityManager INSTANCE = new SecurityManager();

    /**
     * 批量解密结果回调
     */
    public interface BatchDecryptDigitalEnvelopeAndDataCallback {

        /**
         * 完成批量解密回调
         * @param resultList 解密结果
         */
        void onBatchDecryptDigitalEnvelopeAndDataCallback(List<BatchDecryptResult> resultList);

    }

    /**
     * 批量解密结果
     */
    public static class BatchDecryptResult {

        /**
         * Taken from the matching input parameter's id; set to "-1" when no input matches the
         * decrypted envelope.
         */
        public String id;

        /**
         * Base64 text of the AES-decrypted bytes on success, otherwise an empty string.
         */
        public String clearText;

        public String errorMsg;

        /**
         * Plain holder with no checks; any of the three values may be empty depending on which
         * branch produced it.
         */
        public BatchDecryptResult(String id, String clearText, String errorMsg) {
            this.id = id;
            this.clearText = clearText;
            this.errorMsg = errorMsg;
        }

    }

    /**
     * 批量解密参数
     */
    public static class BatchDecryptParams {

        /**
         * One instance stands for every input that shares a caUserId, so these fields hold the
         * values of the first such input only.
         */
        public String caId;

        public SecurityUser user;

        public EnumAlgorithm algorithm;

        public boolean cloudShield;

        /**
         * Name kept as declared; it carries the encCAKeyLabel value of the first input in the
         * group.
         */
        public String encCAKeyLabe;

        public String encLicToken;

        /**
         * Digital envelopes for this group, appended in input order and sent together in a single
         * batchDecryptDatas call.
         */
        public final List<String> datas = new ArrayList<>();

        /**
         * Builds the SecurityUser from caId, userId and pin here, so callers pass raw values
         * instead of a ready user object.
         */
        public BatchDecryptParams(String caId, String userId, String pin, EnumAlgorithm algorithm, boolean cloudShield, String encCAKeyLabe, String encLicToken) {
            this.caId = caId;
            SecurityUser user = new SecurityUser(caId);
            user.setCaUserId(userId);
            user.setPin(pin);
            this.user = user;
            this.algorithm = algorithm;
            this.cloudShield = cloudShield;
            this.encCAKeyLabe = encCAKeyLabe;
            this.encLicToken = encLicToken;
        }

    }

    /**
     * Mutable holder for queryPhoneShieldCerts, needed because the anonymous handlers there cannot
     * reassign local variables.
     */
    private static class Result {

        private boolean success = true;

        private String errorMsg;

        /**
         * Starts at EXIST so that, when every algorithm query returns EXIST, the combined status
         * reported is EXIST.
         */
        private EnumExistStatus existStatus = EnumExistStatus.EXIST;

    }

    private SecurityManager() {
    }

    /**
     * 获取单例
     * @return SecurityManager
     */
    public static SecurityManager getInstance() {
        return INSTANCE;
    }

    /**
     * 从配置中查找指定caId对应的CA公司信息
     * @param caId 平台CAID
     * @return CA公司信息，未找到时为null
     */
    private CACompany getCACompany(String caId) {
        // Reads the config name from the SanWei configuration held by the factory, not from
        // configurationMap, for every caId.
        String caConfigName = ((AbstractConfiguration) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).getConfiguration()).getCaConfigName();
        String configString = ConfigManager.getInstance().getConfigString(caConfigName);
        // Returns null in three cases: an empty config string, a parse that yields null, or no
        // ticket matching caId.
        if (StringUtils.isNotEmpty(configString)) {
            CAConfig config = JsonUtil.parseObject(configString, CAConfig.class);
            if (config != null) {
                return config.findCATicket(caId);
            }
        }
        return null;
    }

    /**
     * 读取CA公司配置
     * @param caId 平台CAID
     * @param handler 回调函数
     */
    private void readCACompanyConfig(String caId, ISecurityInnerHandler handler) {
        Module module = Module.SECURITY;
        LOG.info(module, "Start read config, caId: [%s]", caId);
        // Runs synchronously, so the handler below is called exactly once before this method
        // returns.
        CACompany caCompany = getCACompany(caId);
        if (caCompany == null) {
            LOG.warning(module, "Read config fail, can not find caTicket, caId: [%s]", caId);
            handler.onReadCACompanyConfigComplete(caId, null, String.format("读取配置文件失败 [%s]", "配置文件不存在"));
            return;
        }
        LOG.info(module, "Read config success, caId: [%s], caCompany: [%s]", caId, caCompany);
        handler.onReadCACompanyConfigComplete(caId, caCompany, null);
    }

    /**
     * 申请证书
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param caId 平台caId，用于从config配置中查找customerId和ticket
     * @param orderId 订单ID
     * @param cloudShield 是否为云盾证书（true music-云盾；false sml-手机盾）
     * @param result 回调函数
     */
    public void applyCert(String requestId, String caId, String orderId, String companyId, boolean cloudShield, ISecurityResultHandler result) {
        // The handler runs within readCACompanyConfig, so the platform call or the failure
        // callback happens inside applyCert itself.
        readCACompanyConfig(caId, new SimpleSecurityInnerHandler() {
            @Override
            public void onReadCACompanyConfigComplete(String caId, CACompany caCompany, String errorMsg) {
                super.onReadCACompanyConfigComplete(caId, caCompany, errorMsg);
                if (caCompany != null) {
                    // The cloudShield flag decides which implementation the factory returns; the
                    // resolved CA company replaces caId from here on.
                    SecurityFactory.getSecurity(cloudShield).applyCert(requestId, caCompany, orderId, companyId, result);
                } else {
                    // On a missing config the caller receives false, the read error text, an empty
                    // string and an empty list.
                    result.onApplyCertComplete(false, errorMsg, "", new ArrayList<>());
                }
            }
        });
    }

    /**
     * 批量解密
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param encCAKeyLabel 当前签名证书的签名索引
     * @param encLicToken 用户的LicToken值
     * @param caId 平台CAID
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param user 用户信息
     * @param datas 待解密的数字信封的数组
     * @param result 回调函数
     */
    public void batchDecryptDatas(String requestId, boolean cloudShield, @Optional String encCAKeyLabel, @Optional String encLicToken, String caId, EnumAlgorithm algorithm, SecurityUser user, List<String> datas, ISecurityResultHandler result) {
        // Passes every argument through unchanged; the selected implementation alone decides how
        // the envelopes are decrypted and reported.
        SecurityFactory.getSecurity(cloudShield).batchDecryptDatas(requestId, encCAKeyLabel, encLicToken, caId, algorithm, user, datas, result);
    }

    /**
     * 公钥加密
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param algorithm 算法类型
     * @param certificatePem 公钥证书文本
     * @param datas 待加密的明文数据
     * @param result 回调函数
     */
    @SuppressLint("StaticFieldLeak")
    public void batchPublicKeyEncData(String requestId, boolean cloudShield, EnumAlgorithm algorithm, String certificatePem, List<PublicKeyEncryptInfo> datas, ISecurityResultHandler result) {
        // An empty list is returned at once, because no per-item callback would ever reach the
        // completion check.
        int totalCount = datas.size();
        if (totalCount == 0) {
            result.onBatchPublicKeyEncDataComplete(datas);
            return;
        }
        // Array holder so the anonymous handlers can increment a shared count; the list callback
        // fires when it reaches totalCount.
        int[] completedCount = {0};
        for (PublicKeyEncryptInfo info : datas) {
            // Only items with plaintext are sent for encryption; their ciphertext or error message
            // is written back into the same info object.
            if (StringUtils.isNotEmpty(info.getPlaintext())) {
                SecurityFactory.getSecurity(cloudShield).publicKeyEncData(requestId, algorithm, certificatePem, info.getPlaintext(), new SimpleSecurityResultHandler() {
                    @Override
                    public void onPublicKeyEncDataComplete(boolean success, String errorMsg, String ciphertext) {
                        super.onPublicKeyEncDataComplete(success, errorMsg, ciphertext);
                        if (success) {
                            info.setCiphertext(ciphertext);
                        } else {
                            info.setErrorMsg(errorMsg);
                        }
                        // Counted whether encryption succeeded or failed, so one failing item
                        // never blocks the final callback.
                        completedCount[0]++;
                        LOG.info(Module.TRANSACTION, "batchPublicKeyEncData, requestId = %s, algorithm = %s, totalCount = %s, completedCount = %s", requestId, algorithm, totalCount, completedCount[0]);
                        // The same datas list is returned, now carrying the results; for three
                        // items with one empty plaintext, the empty one counts during the loop and
                        // the other two count in their callbacks.
                        if (completedCount[0] >= totalCount) {
                            result.onBatchPublicKeyEncDataComplete(datas);
                        }
                    }
                });
            } else {
                // Items without plaintext are counted at once, so a list of only empty plaintexts
                // completes inside the loop with every item unchanged.
                completedCount[0]++;
                LOG.info(Module.TRANSACTION, "batchPublicKeyEncData, requestId = %s, algorithm = %s, totalCount = %s, completedCount = %s", requestId, algorithm, totalCount, completedCount[0]);
                if (completedCount[0] >= totalCount) {
                    result.onBatchPublicKeyEncDataComplete(datas);
                }
            }
        }
    }

    /**
     * 签名
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param encCAKeyLabel 当前签名证书的签名索引
     * @param encLicToken 用户的LicToken值
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param user 用户信息
     * @param datas 待签名的原文数组
     * @param hashFirst 是否先对原文进行hash计算（true HASH编码模式；false RAW模式）
     * @param result 回调函数
     */
    public void batchSignature(String requestId, boolean cloudShield, @Optional String encCAKeyLabel, @Optional String encLicToken, EnumAlgorithm algorithm, SecurityUser user, List<String> datas, boolean hashFirst, ISecurityResultHandler result) {
        // Thin pass-through: requestId, labels, user, data list and hashFirst all go unchanged to
        // the implementation chosen by cloudShield.
        SecurityFactory.getSecurity(cloudShield).batchSignature(requestId, encCAKeyLabel, encLicToken, algorithm, user, datas, hashFirst, result);
    }

    /**
     * 创建申请证书订单
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param caId caId(平台CAID)
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param dn 证书持有人DN
     * @param invoiceTitle 发票抬头
     * @param result 回调函数
     */
    public void createApplyCertOrder(String requestId, String caId, EnumAlgorithm algorithm, String dn, InvoiceTitle invoiceTitle, ISecurityResultHandler result) {
        // Always handled by the SanWei implementation; the call reorders arguments, putting
        // algorithm before caId.
        sanWeiSecurity.createApplyCertOrder(requestId, algorithm, caId, dn, invoiceTitle, result);
    }

    /**
     * 创建修改证书有效期订单
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param caId 平台CAID
     * @param algorithm 证书算法类型（SM2、RSA、ECC）
     * @param caCertId 证书索引
     * @param certificateValidity 新的有效期日期
     * @param result 回调函数
     */
    public void createUpdateCertDateOrder(String requestId, String caId, EnumAlgorithm algorithm, String caCertId, String certificateValidity, ISecurityResultHandler result) {
        // Always handled by the SanWei implementation, with algorithm moved before caId as in
        // createApplyCertOrder.
        sanWeiSecurity.createUpdateCertDateOrder(requestId, algorithm, caId, caCertId, certificateValidity, result);
    }

    /**
     * 解密
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param encCAKeyLabel 当前签名证书的签名索引
     * @param encLicToken 用户的LicToken值
     * @param caId 平台CAID
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param user 用户信息
     * @param data 待解密的数字信封
     * @param result 回调函数
     */
    public void decryptData(String requestId, boolean cloudShield, @Optional String encCAKeyLabel, @Optional String encLicToken, String caId, EnumAlgorithm algorithm, SecurityUser user, String data, ISecurityResultHandler result) {
        // Single-envelope form of batchDecryptDatas, routed by cloudShield in the same way.
        SecurityFactory.getSecurity(cloudShield).decryptData(requestId, encCAKeyLabel, encLicToken, caId, algorithm, user, data, result);
    }

    /**
     * AES解密
     * @param aesModel 解密模式
     * @param key 密钥
     * @param ciphertext 密文
     * @return 明文字节数组
     */
    public byte[] decryptDataWithAES(EnumAESModel aesModel, String key, String ciphertext) {
        // Synchronous and always handled by the SanWei implementation, whatever kind of shield the
        // key came from.
        return sanWeiSecurity.decryptDataWithAES(aesModel, key, ciphertext);
    }

    /**
     * 解密数字信封与数据
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param encCAKeyLabel 当前签名证书的签名索引
     * @param encLicToken 用户的LicToken值
     * @param caId 平台CAID
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param user 用户信息
     * @param aesModel 解密模式
     * @param digitalEnvelope 待解密的数字信封
     * @param ciphertext 密文
     * @param result 回调函数
     */
    public void decryptDigitalEnvelopeAndData(String requestId, boolean cloudShield, @Optional String encCAKeyLabel, @Optional String encLicToken, String caId, EnumAlgorithm algorithm, SecurityUser user, EnumAESModel aesModel, String digitalEnvelope, String ciphertext, ISecurityResultHandler result) {
        // Two steps: the envelope is decrypted first, and its clear text is then used as the AES
        // key for the ciphertext.
        this.decryptData(requestId, cloudShield, encCAKeyLabel, encLicToken, caId, algorithm, user, digitalEnvelope, new SimpleSecurityResultHandler() {
            @Override
            public void onDecryptDataComplete(boolean success, String errorMsg, String clearText) {
                super.onDecryptDataComplete(success, errorMsg, clearText);
                if (success) {
                    byte[] bytes;
                    // Runs on whatever thread delivers the envelope callback, since this
                    // synchronous AES overload does not switch threads.
                    bytes = SecurityManager.this.decryptDataWithAES(aesModel, clearText, ciphertext);
                    String newText = null;
                    // Decrypted bytes are Base64-encoded so the result can be returned as text;
                    // null or zero-length output is treated as failure.
                    if (bytes != null && bytes.length > 0) {
                        newText = Base64.encodeBytes(bytes);
                    }
                    if (StringUtils.isNotEmpty(newText)) {
                        // On success the callback gets the envelope clear text (the AES key) as
                        // the third argument and the Base64 data as the fourth.
                        result.onDecryptDigitalEnvelopeAndDataComplete(true, errorMsg, clearText, newText);
                    } else {
                        result.onDecryptDigitalEnvelopeAndDataComplete(false, "解密数据失败", "", "");
                    }
                } else {
                    result.onDecryptDigitalEnvelopeAndDataComplete(false, errorMsg, "", "");
                }
            }
        });
    }

    /**
     * AES解密文件
     * @param aesModel 解密模式
     * @param key 密钥
     * @param sourceFile 待解密文件
     * @param saveFile 保存文件
     * @param result 回调函数
     */
    @SuppressLint("StaticFieldLeak")
    public void decryptFileWithAES(EnumAESModel aesModel, String key, File sourceFile, File saveFile, ISecurityResultHandler result) {
        // File reading, decryption and writing all run in doInBackground; only the result callback
        // runs in onPostExecute.
        AsyncTask<Void, Void, File> task = new AsyncTask<Void, Void, File>() {

            // Set in doInBackground on each failure path and read in onPostExecute to build the
            // failure callback.
            private String errorMsg = null;

            @Override
            protected File doInBackground(Void... voids) {
                // Loads the whole source file into memory; a null or empty read ends with the
                // read-failure message.
                byte[] cipherByte = FileUtils.toByteArray(sourceFile);
                if (cipherByte != null && cipherByte.length > 0) {
                    // The pair carries the clear bytes in the first slot and an error text in the
                    // second, which is quoted in the message when the bytes are missing.
                    Coupon<byte[], String> clearCoupon = sanWeiSecurity.decryptByteDataWithAES(aesModel, key, cipherByte);
                    byte[] clearByte = clearCoupon.getV1();
                    if (clearByte != null && clearByte.length > 0) {
                        // Success requires both the write to report true and the save file to
                        // exist afterwards; either failure gives the same write-failure message.
                        boolean isSuccess = FileUtils.byteArray2File(clearByte, saveFile.getAbsolutePath());
                        if (isSuccess) {
                            if (saveFile.exists()) {
                                return saveFile;
                            } else {
                                errorMsg = "文件AES解密失败 [写文件失败]";
                            }
                        } else {
                            errorMsg = "文件AES解密失败 [写文件失败]";
                        }
                    } else {
                        errorMsg = String.format("文件AES解密失败 [%s]", clearCoupon.getV2());
                    }
                } else {
                    errorMsg = "文件AES解密失败 [读取密文文件失败]";
                }
                // Reached on every failure path, and a null file is what onPostExecute reads as
                // failure.
                return null;
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                // A non-null file only comes from the success branch, which returns saveFile
                // itself.
                if (file != null) {
                    LOG.info(Module.SECURITY, "decryptFileWithAES success, aesModel: [%s], sourceFile: [%s], saveFile: [%s]", aesModel, sourceFile, file);
                    result.onDecryptFileWithAESComplete(true, "", file);
                } else {
                    LOG.warning(Module.SECURITY, "decryptFileWithAES failed, aesModel: [%s], sourceFile: [%s], errorMsg: [%s]", aesModel, sourceFile, errorMsg);
                    result.onDecryptFileWithAESComplete(false, errorMsg, null);
                }
            }
        };
        // Runs on the SanWei decrypt executor, the same one used by the other AES tasks here.
        task.executeOnExecutor(sanWeiSecurity.getDecryptExecutor());
    }

    /**
     * 加解密功能测试
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param shieldId 当前签名证书的签名索引
     * @param decryptPin 加密公钥（encPublicKey），手机盾时不能为空
     * @param user 用户信息
     * @param result 回调函数
     */
    public void encAndDecTest(String requestId, boolean cloudShield, @Optional String shieldId, @Optional String decryptPin, SecurityUser user, ISecurityResultHandler result) {
        // Checks run in a fixed order and stop at the first failure, so the callback receives one
        // error message at most.
        if (user == null) {
            result.onEncAndDecTestComplete(false, "user不能为空");
        } else if (StringUtils.isEmpty(user.getCaUserId())) {
            result.onEncAndDecTestComplete(false, "user.caUserId不能为空");
        } else if (cloudShield) {
            if (StringUtils.isEmpty(shieldId)) {
                result.onEncAndDecTestComplete(false, "shieldId不能为空");
            } else {
                shenSiSecurity.encAndDecTest(requestId, shieldId, decryptPin, user, result);
            }
        } else {
            // decryptPin is reported as encPublicKey in the error text and must be non-empty on
            // the phone shield branch, together with user.pin.
            if (StringUtils.isEmpty(decryptPin)) {
                result.onEncAndDecTestComplete(false, "encPublicKey不能为空");
            } else if (StringUtils.isEmpty(user.getPin())) {
                result.onEncAndDecTestComplete(false, "user.pin不能为空");
            } else {
                // shieldId is passed along even on this branch, where it was not validated and may
                // be empty.
                sanWeiSecurity.encAndDecTest(requestId, shieldId, decryptPin, user, result);
            }
        }
    }

    /**
     * AES加密
     * @param aesModel 加密模式
     * @param key 加密密钥
     * @param plaintext 明文
     * @return 加密后数据的字节数组
     */
    public byte[] encDataWithAES(EnumAESModel aesModel, String key, String plaintext) {
        return sanWeiSecurity.encDataWithAES(aesModel, key, plaintext);
    }

    /**
     * 获取配置
     * @param platform 指定安全平台
     * @return 配置信息
     */
    public IConfiguration getConfiguration(EnumSecurityPlatform platform) {
        // Returns null for a platform that was never passed to init.
        return configurationMap.get(platform);
    }

    /**
     * 初始化
     * @param platform 指定安全平台
     * @param configuration 配置信息
     */
    public void init(EnumSecurityPlatform platform, IConfiguration configuration) {
        // Stores the configuration only for lookup through getConfiguration; the platform
        // implementations' own configurations are not touched here.
        this.configurationMap.put(platform, configuration);
    }

    /**
     * 查询证书是否存在
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param securityUserList 待查询列表
     * @param result 回调函数，结果中携带是否具有sm2算法的证书
     */
    public void queryCertStatus(String requestId, List<SecurityUser> securityUserList, ISecurityResultHandler result) {
        // 分离手机盾与云盾用户集合
        List<SecurityUser> phoneShieldList = new ArrayList<>();
        List<SecurityUser> cloudShieldList = new ArrayList<>();
        // Splits users by their cloudShield flag, keeping input order within each list.
        for (SecurityUser securityUser : securityUserList) {
            if (securityUser.getCloudShield()) {
                cloudShieldList.add(securityUser);
            } else {
                phoneShieldList.add(securityUser);
            }
        }
        // Shared by both phases: cloud shield users are added first after the local key check,
        // then phone shield users in the order their queries complete.
        List<GetCertStatusResult> results = new ArrayList<>();
        // 先查询本地的云盾证书
        shenSiSecurity.checkLocalUserKeyStatus(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus existStatus, String userKey, String error) {
                super.onGetLocalUserKeyCompleted(existStatus, userKey, error);
                // 根据本地userKey的状态设置云盾用户的证书状态
                for (SecurityUser securityUser : cloudShieldList) {
                    // Every cloud shield user gets the same status and error, because they all
                    // come from the single local user key check.
                    GetCertStatusResult getCertStatusResult = new GetCertStatusResult();
                    getCertStatusResult.setCaUserId(securityUser.getCaUserId());
                    getCertStatusResult.setErrorMsg(error);
                    // Maps the local key status onto EnumExistStatus, with a failed query reported
                    // as UNKNOWN.
                    switch (existStatus) {
                        case QUERY_FAIL: {
                            getCertStatusResult.setStatus(EnumExistStatus.UNKNOWN);
                            break;
                        }
                        case NOT_EXIST: {
                            getCertStatusResult.setStatus(EnumExistStatus.NOT_EXIST);
                            break;
                        }
                        case EXIST: {
                            getCertStatusResult.setStatus(EnumExistStatus.EXIST);
                            break;
                        }
                        // Any other status leaves the result's status at the default of
                        // GetCertStatusResult.
                        default: {
                            break;
                        }
                    }
                    results.add(getCertStatusResult);
                }
                // The phone shield phase starts only after the local check calls back; with no
                // users in either list the callback still fires with an empty list.
                int phoneShieldTotalCount = phoneShieldList.size();
                // 如果手机盾用户集合为空，则查询完成，回调返回结果
                if (phoneShieldTotalCount == 0) {
                    LOG.info(Module.SECURITY, "Query cert status completed, requestId = %s, results = %s", requestId, results);
                    result.onQueryCertStatusComplete(results);
                } else {
                    // 查询完成的数量
                    int[] phoneShieldCompleteCount = new int[1];
                    for (SecurityUser user : phoneShieldList) {
                        // Each phone shield user is checked for the SM2 algorithm only, and one
                        // result per user is added when its query completes.
                        queryPhoneShieldCerts(requestId, new EnumAlgorithm[]{EnumAlgorithm.SM2}, user, new SimpleSecurityResultHandler() {
                            @Override
                            public void onQueryCertsComplete(EnumExistStatus existStatus, String errorMsg, List<Cert> certList) {
                                super.onQueryCertsComplete(existStatus, errorMsg, certList);
                                // Takes the combined status and error from queryPhoneShieldCerts;
                                // the certificate list itself is dropped.
                                GetCertStatusResult getCertStatusResult = new GetCertStatusResult(user.getCaUserId(), existStatus, errorMsg);
                                results.add(getCertStatusResult);
                                phoneShieldCompleteCount[0]++;
                                // 所有数据都读取了，才返回
                                if (phoneShieldCompleteCount[0] >= phoneShieldTotalCount) {
                                    // Fires once, when the count reaches the number of phone
                                    // shield users, with results from both phases.
                                    LOG.info(Module.SECURITY, "Query cert status completed, requestId = %s, results = %s", requestId, results);
                                    result.onQueryCertStatusComplete(results);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 获取证书列表
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param algorithmList 待查询算法列表
     * @param securityUser 待查询的用户
     * @param result 回调函数，注：list为所有指定算法的证书集合
     */
    public void queryPhoneShieldCerts(String requestId, EnumAlgorithm[] algorithmList, SecurityUser securityUser, ISecurityResultHandler result) {
        // One query per algorithm is issued, and the combined callback waits until all of them
        // have answered.
        int length = algorithmList.length;
        int[] completeCount = new int[1];
        // Collects the status across all algorithm queries; only statuses other than EXIST
        // overwrite it.
        Result queryResult = new Result();
        List<Cert> certificateList = new ArrayList<>();
        // For {SM2, RSA} with SM2 found and RSA answering NOT_EXIST, the caller gets NOT_EXIST,
        // RSA's error text and a list holding the SM2 certificate.
        for (EnumAlgorithm algorithm : algorithmList) {
            sanWeiSecurity.queryCert(requestId, algorithm, securityUser, new SimpleSecurityResultHandler() {
                @Override
                public void onQueryCertComplete(EnumExistStatus existStatus, String errorMsg, Cert cert) {
                    super.onQueryCertComplete(existStatus, errorMsg, cert);
                    // 状态不为EXIST时记录该状态与错误信息
                    completeCount[0]++;
                    // When several queries fail, the status and error of the one that answers last
                    // are reported.
                    if (existStatus != EnumExistStatus.EXIST) {
                        queryResult.existStatus = existStatus;
                        queryResult.errorMsg = errorMsg;
                    } else {
                        certificateList.add(cert);
                    }
                    // The list passed back holds only the certificates whose query returned EXIST.
                    if (completeCount[0] >= length) {
                        result.onQueryCertsComplete(queryResult.existStatus, queryResult.errorMsg, certificateList);
                    }
                }
            });
        }
    }

    /**
     * 签名
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param encCAKeyLabel 当前签名证书的签名索引
     * @param encLicToken 用户的LicToken值
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param securityUser 用户信息
     * @param plaintext 待签名的原文
     * @param hashFirst 是否先对原文进行hash计算（true HASH编码模式；false RAW模式）
     * @param result 回调函数
     */
    public void signature(String requestId, boolean cloudShield, @Optional String encCAKeyLabel, @Optional String encLicToken, EnumAlgorithm algorithm, SecurityUser securityUser, String plaintext, boolean hashFirst, ISecurityResultHandler result) {
        // Single-text form of batchSignature, routed by cloudShield with hashFirst choosing hash
        // or raw mode.
        SecurityFactory.getSecurity(cloudShield).signature(requestId, encCAKeyLabel, encLicToken, algorithm, securityUser, plaintext, hashFirst, result);
    }

    /**
     * 更新证书有效期
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否是云盾
     * @param newDate 新的有效期日期
     * @param cloudCaId 证书索引
     * @param result 回调函数
     */
    public void updateCertDate(String requestId, boolean cloudShield, String newDate, String cloudCaId, ISecurityResultHandler result) {
        // The implementation chosen by cloudShield receives the new date and certificate index
        // unchanged.
        SecurityFactory.getSecurity(cloudShield).updateCertDate(requestId, newDate, cloudCaId, result);
    }

    /**
     * 验签
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param cloudShield 是否为云盾证书
     * @param algorithm 证书算法类型（sm2、RSA、ECC）
     * @param securityUser 用户信息
     * @param cloudCaId 签名证书的内部索引
     * @param plaintext 待签名的原文
     * @param signature 签名值
     * @param hashFirst 是否先对原文进行hash计算（true HASH编码模式；false RAW模式）
     * @param result 回调函数
     */
    public void verifySignature(String requestId, boolean cloudShield, EnumAlgorithm algorithm, SecurityUser securityUser, String cloudCaId, String plaintext, String signature, boolean hashFirst, ISecurityResultHandler result) {
        // Verification is routed by cloudShield like signing; cloudCaId identifies the signing
        // certificate.
        SecurityFactory.getSecurity(cloudShield).verifySignature(requestId, algorithm, securityUser, cloudCaId, plaintext, signature, hashFirst, result);
    }

    /**
     * AES解密
     * @param aesModel 解密模式
     * @param key 密钥
     * @param cipherByte 密文字节
     * @param result 回调函数
     */
    @SuppressLint("StaticFieldLeak")
    public void decryptDataWithAES(EnumAESModel aesModel, String key, byte[] cipherByte, ISecurityResultHandler result) {
        AsyncTask<Void, Void, Coupon<byte[], String>> task = new AsyncTask<Void, Void, Coupon<byte[], String>>() {
            @Override
            protected Coupon<byte[], String> doInBackground(Void... voids) {
                // Returns the clear bytes and an error text as one pair, read in onPostExecute.
                return sanWeiSecurity.decryptByteDataWithAES(aesModel, key, cipherByte);

            }

            @Override
            protected void onPostExecute(Coupon<byte[], String> coupon) {
                super.onPostExecute(coupon);
                // Success needs non-empty clear bytes; on failure the message wraps the error text
                // from the pair, and the bytes slot is still passed on.
                boolean success = coupon.getV1() != null && coupon.getV1().length > 0;
                String errorMsg = success ? "" : String.format("AES解密失败 [%s]", coupon.getV2());
                result.onDecryptDataWithAESComplete(success, errorMsg, coupon.getV1());
            }
        };
        // Shares the SanWei decrypt executor with the file and batch AES tasks.
        task.executeOnExecutor(sanWeiSecurity.getDecryptExecutor());
    }

    /**
     * 批量解密数字信封与数据：按caUserId分组批量解密数字信封，再用解出的密钥对每条密文进行AES解密
     * @param requestId 请求ID/唯一ID，用于日志排查问题
     * @param jsParamList 需要解密的数据列表
     * @param callback 回调函数，所有数据处理完成后返回结果列表
     */
    public void batchDecryptDigitalEnvelopeAndData(String requestId, List<DecryptDigitalEnvelopeAndDataJSParameter> jsParamList, BatchDecryptDigitalEnvelopeAndDataCallback callback) {
        // 先把digitalEnvelope转成key，缓存原始参数
        final Map<String, DecryptDigitalEnvelopeAndDataJSParameter> digitalEnvelope2RawData = new HashMap<>();
        // Groups inputs by caUserId so each user's envelopes go out in one batchDecryptDatas call
        // instead of one call per envelope.
        Map<String, BatchDecryptParams> paramsMap = new HashMap<>();
        for (DecryptDigitalEnvelopeAndDataJSParameter param : jsParamList) {
            // Decrypted results are matched back to inputs by envelope text; when two inputs share
            // an envelope, the later one replaces the earlier in this map.
            digitalEnvelope2RawData.put(param.getDigitalEnvelope(), param);
            // 按caUserId分类
            BatchDecryptParams paramItem = paramsMap.get(param.getCaUserId());
            if (paramItem == null) {
                // Created on the first input for each caUserId; caId, pin, algorithm, cloudShield
                // and the labels of later inputs with that caUserId are ignored.
                paramItem = new BatchDecryptParams(param.getCaId(), param.getCaUserId(), param.getPin(), param.getCertAlgorithm(), param.getCloudShield(), param.getEncCAKeyLabel(), param.getEncLicToken());
                paramsMap.put(param.getCaUserId(), paramItem);
            }
            // Every input adds its envelope to its group, even one already present, so group sizes
            // add up to the input count.
            paramItem.datas.add(param.getDigitalEnvelope());
        }

        // Completion is counted per input entry, not per group: three inputs from two users need
        // three finished sub-tasks.
        final int totalCount = jsParamList.size(); // 请求总数
        final int[] completedCount = new int[]{0}; // 已完成的数目
        final List<BatchDecryptResult> batchResultList = new ArrayList<>();
        // An empty input list returns an empty result list at once, since no group call would ever
        // report back.
        if (totalCount == 0) {
            callback.onBatchDecryptDigitalEnvelopeAndDataCallback(batchResultList);
            return;
        }
        // One batch call is issued per distinct caUserId; groups may finish in any order.
        for (BatchDecryptParams params : paramsMap.values()) {
            this.batchDecryptDatas(requestId, params.cloudShield, params.encCAKeyLabe, params.encLicToken, params.caId, params.algorithm, params.user, params.datas, new SimpleSecurityResultHandler() {
                @SuppressLint("StaticFieldLeak")
                @Override
                public void onBatchDecryptDatasComplete(boolean success, String errorMsg, List<DecryptResult> decryptResultList) {
                    super.onBatchDecryptDatasComplete(success, errorMsg, decryptResultList);
                    // Each decrypted envelope gets its own AsyncTask for AES work, so the results
                    // list fills in the order the tasks finish.
                    for (DecryptResult singleDecrypt : decryptResultList) {
                        DecryptResult finalSingleDecrpy = singleDecrypt;
                        AsyncTask<Void, Void, BatchDecryptResult> subTask = new AsyncTask<Void, Void, BatchDecryptResult>() {
                            @Override
                            protected BatchDecryptResult doInBackground(Void... voids) {
                                // 如果解密成功，需要走一遍AES解密
                                DecryptDigitalEnvelopeAndDataJSParameter rawData = digitalEnvelope2RawData.get(finalSingleDecrpy.getCiphertext());
                                // A result whose ciphertext matches no input envelope is reported
                                // with id "-1" and an error message.
                                if (rawData == null) {
                                    return new BatchDecryptResult("-1", "", "未找到rawData");
                                } else {
                                    // An empty clear text means the envelope key was not
                                    // recovered, so AES is skipped and the group's batch error
                                    // message is reported for that input.
                                    if (StringUtils.isNotEmpty(finalSingleDecrpy.getClearText())) {
                                        byte[] bytes;
                                        // 转换枚举值
                                        EnumAESModel aesModel = null;
                                        // Maps the input's symmetric algorithm onto the AES mode;
                                        // only AES_ECB and AES_CBC set a mode.
                                        switch (rawData.getSymmetricEncryptAlgorithm()) {
                                            case AES_ECB:
                                                aesModel = EnumAESModel.ECB;
                                                break;
                                            case AES_CBC:
                                                aesModel = EnumAESModel.CBC;
                                                break;
                                            // Any other algorithm leaves aesModel null, which is
                                            // passed on to the AES call as it is.
                                            default:
                                                break;
                                        }
                                        // Calls this manager's synchronous AES overload, using the
                                        // envelope clear text as key and the input's own
                                        // ciphertext as data.
                                        bytes = decryptDataWithAES(aesModel, finalSingleDecrpy.getClearText(), rawData.getCiphertext());
                                        String newText = null;
                                        // Bytes are Base64-encoded before being returned; null or
                                        // empty output is reported as an AES failure for this
                                        // input's id.
                                        if (bytes != null && bytes.length > 0) {
                                            newText = Base64.encodeBytes(bytes);
                                        }
                                        if (StringUtils.isNotEmpty(newText)) {
                                            return new BatchDecryptResult(rawData.getId(), newText, "");
                                        } else {
                                            return new BatchDecryptResult(rawData.getId(), "", "AES解密失败");
                                        }
                                    } else {
                                        // 如果密钥都没解出来，则后面对密文解密没意义
                                        return new BatchDecryptResult(rawData.getId(), "", errorMsg);
                                    }
                                }
                            }

                            @Override
                            protected void onPostExecute(BatchDecryptResult batchDecryptResult) {
                                super.onPostExecute(batchDecryptResult);
                                // Runs in onPostExecute, so list additions and the counter update
                                // happen on the main thread rather than on the executor.
                                batchResultList.add(batchDecryptResult);
                                completedCount[0]++;
                                // Uses equality with the input count, so the callback fires once,
                                // when the last expected sub-task finishes.
                                if (completedCount[0] == totalCount) {
                                    callback.onBatchDecryptDigitalEnvelopeAndDataCallback(batchResultList);
                                }
                            }
                        };
                        // Each sub-task runs on the SanWei decrypt executor, shared with the other
                        // AES operations in this class.
                        subTask.executeOnExecutor(sanWeiSecurity.getDecryptExecutor());
                    }
                }
            });
        }
    }

}
