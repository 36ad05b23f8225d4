/*
 * Implements the ISecurity contract on top of an SDK's BusinessModel objects (device keys,
 * signing, verification, envelope and batch decryption, symmetric and public-key encryption) and
 * PostModel objects (user registration and certificate lookup), plus JSON POSTs to server URLs
 * read from the SANWEI configuration. Almost every operation is asynchronous: a public method
 * validates its input, then chains private steps through handler callbacks instead of return
 * values. For example, applyCert runs getCAToken, token2User, registerUser, innerGenerateKey, the
 * CA-specific ICertAction, a key comparison and encrypt/decrypt round trip, and finally
 * notifyCreateCA. Shared state is limited to a static apply-in-progress map, a static thread pool
 * and a per-instance list of pending network requests. SDK models and configuration are looked up
 * again on each call rather than cached.
 */
package cn.valvofen.lib.security.sanwei;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.core.ISecurity;
import cn.valvofen.lib.security.core.ISecurityInnerHandler;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.core.SimpleSecurityInnerHandler;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.jsinterface.SecurityJSInterface;
import cn.valvofen.lib.security.model.AbstractConfiguration;
import cn.valvofen.lib.security.model.ApplyCertOrderResult;
import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAESModel;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumCertType;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.InnerCertInfo;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.security.model.net.CAToken;
import cn.valvofen.lib.security.model.net.EnumCertAlgorithm;
import cn.valvofen.lib.security.model.net.GetCATokenParameter;
import cn.valvofen.lib.security.model.net.NotifyCAParameter;
import cn.valvofen.lib.security.model.net.UserCA;
import cn.valvofen.lib.security.util.SecurityConfigUtil;
import cn.valvofen.lib.security.util.SecurityUtil;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import quatetix.saas.mobileshield.sdk.business.bean.requestbean.BxCipherDecObj;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModel;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModelRSAimpl;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModelSM2impl;
import quatetix.saas.mobileshield.sdk.business.listener.BXBatchEncKeyDecListener;
import quatetix.saas.mobileshield.sdk.business.listener.BaseListener;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.bean.CertInfoDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.define.PostModel;
import quatetix.saas.mobileshield.sdk.postinfo.define.PostModelimpl;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertInfoReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertListReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ILoginReturnListener;

/**
 * 基于三未SDK的安全能力实现
 */
@SuppressWarnings("unchecked")
public class SanWeiSecurityImpl implements ISecurity {

    @Override
    public void initSDK() {
    }

    /**
     * Looks up the SANWEI entry in the SecurityManager singleton on every call and casts it.
     * getBusinessModel and the ICertAction lookups read companyID and secretKey through here, and
     * getPostModel repeats the same lookup, so whatever configuration is registered at call time
     * is the one used. A configuration object of another type under that key fails the cast with a
     * ClassCastException when the call is made.
     */
    @Override
    public SanWeiConfiguration getConfiguration() {
        cn.valvofen.lib.security.SecurityManager securityManager = cn.valvofen.lib.security.SecurityManager.getInstance();
        return (SanWeiConfiguration) securityManager.getConfiguration(EnumSecurityPlatform.SANWEI);
    }

    /**
     * Upper-case SDK error codes that keyExist, directQueryCert and innerQueryCertInfo report as
     * UNKNOWN. Any other code, including null, is read as "does not exist". Callers upper-case the
     * SDK's code with StringUtils.toUpperCase before calling contains, so a lower-case form of one
     * of these codes still matches.
     */
    private static final List<String> NETWORK_ERRORS = new ArrayList<>();

    //被视为网络错误的SDK错误码
    static {
        NETWORK_ERRORS.add("0X00500000");
        NETWORK_ERRORS.add("0X00510000");
        NETWORK_ERRORS.add("0X00520000");
        NETWORK_ERRORS.add("0X00530000");
    }


    /**
     * Mode flags passed as the first argument to the SDK's AES, SM2 and RSA en/decrypt calls. The
     * same pair is used for every cipher in this class, so both values must match what those SDK
     * calls expect.
     */
    private final int EncryptMode = 0;//加密:0  解密:1
    private final int DecryptMode = 1;

    /**
     * IV bytes used only when the AES mode is CBC; decryptOrEncByteDataWithAES passes null for
     * every other mode. Data encrypted in CBC mode with these bytes can only be decrypted with the
     * same bytes, so changing the value breaks decryption of data that was already stored.
     */
    private final String aesOffset = "n1Pq4St7Vw1Yz4Ba";
    /**
     * Holds each Net request built by getCAToken and the three notify methods, from just before
     * sendRequest until its onDidCompleted callback removes it. This gives the instance a
     * reference to every request that is still pending.
     */
    private final List<Net> apiList = new ArrayList<>();
    /**
     * Shared static pool returned by getDecryptExecutor and used to run publicKeyEncData's
     * AsyncTask. A ThreadPoolExecutor only grows past its core size when the queue rejects a task.
     * This queue accepts up to Integer.MAX_VALUE tasks, so in practice at most 8 threads run and
     * further work waits in the queue. Threads above the core size would time out after 600
     * seconds of idleness.
     */
    private static final Executor THREAD_POOL_DEFAULT = new ThreadPoolExecutor(8, 16, 600
            , TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE));


    private static final String DELAY_CERT_SIGN = "SIGN_CERT";
    private static final String DELAY_CERT_ENC = "ENC_CERT";


    /**
     * Returns the same static pool to every caller, so their decryption work shares threads and
     * queue with the publicKeyEncData tasks of every instance.
     */
    @Override
    public Executor getDecryptExecutor() {
        return THREAD_POOL_DEFAULT;
    }

    /**
     * Mutable aggregate for the fan-out loops in directApplyCert and directUpdateCertDate. It
     * starts as success, and any failing item flips it to false. errorMsg is overwritten by each
     * failure, so the message reported is the one from whichever failure arrived last.
     */
    private static class Result {
        private boolean success = true;
        private String errorMsg;
    }

    /**
     * Per-call flag for one batchDecryptDatas run. It lets
     * appendErrorDecryptResultAndExeFailCallback report failure at most once. envelopDecryptData
     * also sets it just before its success callback, so a later failure path for the same call
     * stays silent.
     */
    private static class CallbackTag {
        private boolean isExecuted = false;
    }

    /**
     * 缓存控制：caUserId -> isApplying
     */
    private static final Map<String, Boolean> caUserId2ApplyStatus = new HashMap<>();

    /**
     * 根据算法，获取证书算法类型
     */
    private EnumCertAlgorithm algorithm2EnumCertAlgorithm(EnumAlgorithm enumAlgorithm) {
        // Translates the signing algorithm into the certificate-algorithm enum that
        // cert2BSCertInfo sends to the server. SM2 becomes SM2_256 and the RSA sizes map to their
        // same-named values.
        switch (enumAlgorithm) {
            case SM2:
                return EnumCertAlgorithm.SM2_256;
            case RSA_1024:
                return EnumCertAlgorithm.RSA_1024;
            case RSA_2048:
                return EnumCertAlgorithm.RSA_2048;
        }
        // Reached for any algorithm not listed above, so cert2BSCertInfo then sends a null
        // algorithm type.
        return null;
    }

    /**
     * 为每条密文生成失败结果，并只回调一次失败
     */
    private void appendErrorDecryptResultAndExeFailCallback(List<String> cipherTextes, String errorMsg,
                                                            final ISecurityResultHandler handler,
                                                            final CallbackTag callbackTag) {
        // Builds one failed DecryptResult per input cipher text, in input order, with a null clear
        // text. The caller always gets an entry for each item, even when the whole batch failed at
        // the envelope or SDK level.
        List<DecryptResult> decryptResults = new ArrayList<>();
        for (String cipherText : cipherTextes) {
            DecryptResult decryptResult = new DecryptResult(cipherText, null, errorMsg);
            decryptResults.add(decryptResult);
        }
        // Only the first failure for this CallbackTag reaches the handler. A second failure
        // report, or one that comes after envelopDecryptData has already reported success, finds
        // isExecuted true and is dropped. Its result list is still built but is discarded.
        if (!callbackTag.isExecuted) {
            callbackTag.isExecuted = true;
            handler.onBatchDecryptDatasComplete(false, errorMsg, decryptResults);
        }
    }

    /**
     * 注册用户后按算法逐个申请证书，全部完成后回调
     */
    private void directApplyCert(final String requestId, final List<EnumAlgorithm> algorithmList, final SecurityUser user, final int certValidityPeriod, final ISecurityResultHandler handler) {
        // caUserId, pin and token are all required. Any blank one fails at once with an empty
        // certificate list, before registration or any SDK call runs.
        if (user == null || StringUtils.isEmpty(user.getCaUserId()) || StringUtils.isEmpty(user.getPin())
                || StringUtils.isEmpty(user.getToken())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Apply cert failed, parameter is invalid, requestId = %s, user: %s",
                    requestId, user);
            // Reports an empty string as the order id argument and a new empty list, the same
            // shape the registration-failure branch below uses.
            handler.onApplyCertComplete(false, "申请证书失败 [参数不合法]", "", new ArrayList<Cert>());
            return;
        }

        //注册用户
        registerUser(requestId, user, new SimpleSecurityInnerHandler() {
            @Override
            public void onRegisterUserComplete(boolean success, String errorMsg) {
                super.onRegisterUserComplete(success, errorMsg);
                // Registration must succeed before any key or certificate work. Each algorithm is
                // then applied independently, and the results are joined through the shared
                // counter and Result below.
                if (success) {
                    final Result result = new Result();
                    // count is fixed before the loop starts. applyCert is the only caller and
                    // always includes SM2, so count is at least 1 and the completion check below
                    // can be reached.
                    final int count = algorithmList.size();
                    // One-element array so the anonymous callbacks can change a counter captured
                    // from this scope. Each algorithm increments it exactly once, after both its
                    // apply step and its test have finished.
                    final int[] dealedCount = {0};
                    final List<Cert> certInfos = new ArrayList<>();
                    for (EnumAlgorithm itemEnum : algorithmList) {
                        // Each apply call reports through its own anonymous handler, so
                        // completions for SM2 and RSA_2048 can arrive in either order.
                        applyCert(requestId, itemEnum, user, certValidityPeriod, new SimpleSecurityInnerHandler() {
                            @Override
                            public void onApplyCertComplete(boolean success, boolean isExist, String errorMsg, Cert cert) {
                                super.onApplyCertComplete(success, isExist, errorMsg, cert);
                                // Every apply result, success or failure, goes through
                                // encAndDec4ApplyCert. For a successful SM2 certificate it
                                // compares the device key with the certificate and runs an
                                // encrypt/decrypt round trip. For anything else it passes success
                                // and errorMsg through unchanged.
                                encAndDec4ApplyCert(requestId, itemEnum, user, success, errorMsg, cert, new SimpleSecurityResultHandler() {
                                    @Override
                                    public void onEncAndDecTestComplete(boolean success, String errorMsg) {
                                        super.onEncAndDecTestComplete(success, errorMsg);
                                        dealedCount[0]++;
                                        // A single failing algorithm makes the whole result a
                                        // failure. The algorithms that succeeded still have their
                                        // certificates collected below.
                                        if (!success) {
                                            result.success = false;
                                            result.errorMsg = errorMsg;
                                        } else {
                                            // Only certificates whose apply step and test both
                                            // succeeded are collected. For example, with SM2 and
                                            // RSA_2048 where only RSA fails, the handler gets
                                            // false, RSA's message, and a list holding just the
                                            // SM2 certificate.
                                            certInfos.add(cert);
                                        }
                                        // Fires once, when the last algorithm finishes. With count
                                        // 2, the first completion makes dealedCount 1 and returns;
                                        // the second makes it 2 and reports the aggregate.
                                        if (dealedCount[0] >= count) {
                                            handler.onApplyCertComplete(result.success, result.errorMsg, "", certInfos);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } else {
                    // A registration failure skips every algorithm and reports registerUser's
                    // message with an empty list.
                    handler.onApplyCertComplete(false, errorMsg, "", new ArrayList<Cert>());
                }
            }
        });
    }


    /**
     * 生成证书申请单
     */
    private void directCreateApplyCertOrder(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final String orderId,
                                            final InvoiceTitle invoiceTitle, final ISecurityResultHandler handler) {
        // Registers the user before creating the order, as directApplyCert does. Only when
        // registration succeeds is the CA-specific ICertAction asked to create the order, and it
        // reports straight to the caller's handler.
        registerUser(requestId, user, new SimpleSecurityInnerHandler() {
            @Override
            public void onRegisterUserComplete(boolean success, String errorMsg) {
                super.onRegisterUserComplete(success, errorMsg);
                if (success) {
                    // CertActionFactory picks the implementation from the user's CA company id and
                    // passes it the SDK credentials from configuration. Which CA flow runs
                    // therefore depends only on that company id.
                    ICertAction certAction = CertActionFactory.getCertAction(user.getCaCompanyId(),
                            getConfiguration().getCompanyID(), getConfiguration().getSecretKey());
                    certAction.createApplyCertOrder(enumAlgorithm, user, orderId, invoiceTitle, handler);
                } else {
                    // "1" is the generic failure code used here and in createApplyCertOrder, where
                    // "0" means success. The result object is null on failure.
                    handler.onCreateApplyCertOrderComplete("1", errorMsg, null);
                }
            }

        });
    }

    /**
     * 生成更新证书申请单
     */
    private void directCreateUpdateCertDateOrder(final EnumAlgorithm enumAlgorithm, final SecurityUser user, final String orderId, String envsn, final ISecurityResultHandler handler) {
        // Unlike directCreateApplyCertOrder, no registration step runs before the update order is
        // created, so the user is expected to be registered already.
        ICertAction certAction = CertActionFactory.getCertAction(user.getCaCompanyId(),
                getConfiguration().getCompanyID(), getConfiguration().getSecretKey());
        certAction.createUpdateCertDateOrder(enumAlgorithm, user, orderId, envsn, handler);
    }

    /**
     * 直接查询的方法
     */
    private void directQueryCert(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final ISecurityResultHandler handler) {
        // Only caUserId is needed to query. A blank id or a null user reports UNKNOWN rather than
        // NOT_EXIST, so callers do not read invalid input as a missing certificate.
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s",
                    requestId, enumAlgorithm, user);
            handler.onQueryCertComplete(EnumExistStatus.UNKNOWN, "查询证书失败 [参数不合法]", null);
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start query cert, requestId = %s, algorithm = %s, user = %s",
                requestId, enumAlgorithm, user);
        // algType is "SM2" or "RSA". RSA_1024 and RSA_2048 share "RSA" and are told apart by the
        // key length passed with it to getCert.
        String algType = getAlgType(enumAlgorithm);

        try {
            //查询证书
            getPostModel().getCert(user.getCaUserId(), enumAlgorithm.getLength(), algType, new ICertInfoReturnListener() {
                @Override
                public void onError(String errorCode) {
                    // Codes in NETWORK_ERRORS mean the lookup could not finish, so the status is
                    // UNKNOWN with the code in the message. Every other code, including null, is
                    // taken to mean no certificate exists.
                    if (errorCode != null && NETWORK_ERRORS.contains(StringUtils.toUpperCase(errorCode))) {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert failed, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                requestId, enumAlgorithm, user, errorCode);
                        handler.onQueryCertComplete(EnumExistStatus.UNKNOWN, String.format("查询证书失败 [%s]", errorCode), null);
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert success, cert info does not exist, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                requestId, enumAlgorithm, user, errorCode);
                        handler.onQueryCertComplete(EnumExistStatus.NOT_EXIST, "查询证书失败 [证书不存在]", null);
                    }
                }

                @Override
                public void onSuccess(CertInfoDataBean certInfoBean) {
                    // A success callback with no bean, or a bean without info, is treated like the
                    // not-found case from onError.
                    if (certInfoBean != null && certInfoBean.info != null) {
                        Cert cert = bean2Cert(enumAlgorithm, certInfoBean);
                        // isCertRepeat becomes true when the certificate is incomplete. SM2 needs
                        // both a signing and an encryption certificate, while the RSA algorithms
                        // need only the signing one.
                        boolean isCertRepeat = false;
                        if (enumAlgorithm == EnumAlgorithm.SM2 && (StringUtils.isEmpty(cert.getSignCert())
                                || StringUtils.isEmpty(cert.getEncCert()))) {
                            isCertRepeat = true;
                        }

                        // For RSA a missing encryption certificate is accepted, so encData and
                        // encAndDec4ApplyCert see an empty encCert for such users.
                        if (enumAlgorithm != EnumAlgorithm.SM2 && StringUtils.isEmpty(cert.getSignCert())) {
                            isCertRepeat = true;
                        }

                        if (!isCertRepeat) {
                            // A complete certificate is then checked against the public key held
                            // on the user by isCertValid. A mismatch reports EXCEPTION with the
                            // certificate attached, so callers can still inspect it.
                            if (isCertValid(user, cert)) {
                                LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert success, cert exist, requestId = %s, algorithm = %s, user = %s, cert = %s",
                                        requestId, enumAlgorithm, user, cert);
                                handler.onQueryCertComplete(EnumExistStatus.EXIST, null, cert);
                            } else {
                                LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert failed, cert exception, requestId = %s, algorithm = %s, user = %s, cert = %s",
                                        requestId, enumAlgorithm, user, cert);
                                handler.onQueryCertComplete(EnumExistStatus.EXCEPTION,
                                        "查询证书失败 [证书异常公钥不一致]", cert);
                            }
                        } else {
                            String errorMsg;
                            // Names the missing part. The signing certificate is checked first, so
                            // when both are empty the message mentions only the signing one.
                            if (StringUtils.isEmpty(cert.getSignCert())) {
                                errorMsg = "签名证书为空";
                            } else {
                                errorMsg = "加密证书为空";
                            }
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert failed, cert exception, requestId = %s, algorithm = %s, user = %s, cert = %s, errorMsg = %s",
                                    requestId, enumAlgorithm, user, cert, errorMsg);
                            handler.onQueryCertComplete(EnumExistStatus.EXCEPTION,
                                    String.format("查询证书失败 [%s]", errorMsg), cert);
                        }
                    } else {
                        // Same NOT_EXIST status and message as the onError branch, so callers
                        // cannot tell which of the two paths produced it.
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert success, cert does not exist, requestId = %s, algorithm = %s, user = %s",
                                requestId, enumAlgorithm, user);
                        handler.onQueryCertComplete(EnumExistStatus.NOT_EXIST, "查询证书失败 [证书不存在]", null);
                    }
                }
            });
        } catch (Exception e) {
            // A synchronous exception from building the PostModel or calling getCert reports
            // UNKNOWN with the exception text. Unlike the callback paths above, this branch checks
            // for a null handler first.
            String newErrorMsg = String.format("查询证书失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Query cert error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, newErrorMsg);
            if (handler != null) {
                handler.onQueryCertComplete(EnumExistStatus.UNKNOWN, newErrorMsg, null);
            }
        }
    }

    /**
     * 延期证书的方法
     */
    private void directUpdateCertDate(final String requestId, final List<EnumAlgorithm> enumAlgorithmList, final SecurityUser user, final String caProvider, final String time,
                                      final ISecurityResultHandler handler) {

        // Same fan-out and join as directApplyCert, but each algorithm runs the private
        // updateCertDate. The public updateCertDate is the only caller and always passes SM2
        // first, so count is at least 1.
        final Result result = new Result();
        final int count = enumAlgorithmList.size();
        final int[] dealedCount = {0};
        final List<Cert> certs = new ArrayList<>();
        for (EnumAlgorithm itemEnum : enumAlgorithmList) {
            updateCertDate(requestId, itemEnum, user, caProvider, time, new SimpleSecurityInnerHandler() {
                @Override
                public void onUpdateCertDateComplete(EnumAlgorithm enumAlgorithm, boolean isSuccess, String errorMsg, Cert cert) {
                    super.onUpdateCertDateComplete(enumAlgorithm, isSuccess, errorMsg, cert);
                    // Uses the algorithm reported by the update callback, not the loop variable.
                    // The test therefore runs for whatever algorithm the CA action or the
                    // parameter check reported.
                    encAndDec4ApplyCert(requestId, enumAlgorithm, user, isSuccess, errorMsg, cert, new SimpleSecurityResultHandler() {
                        @Override
                        public void onEncAndDecTestComplete(boolean success, String errorMsg) {
                            super.onEncAndDecTestComplete(success, errorMsg);
                            dealedCount[0]++;
                            // As in directApplyCert, one failed algorithm fails the whole update,
                            // and the last failure to arrive supplies the message.
                            if (!success) {
                                result.success = false;
                                result.errorMsg = errorMsg;
                            } else {
                                // Collects only certificates whose update and test both succeeded.
                                // The handler gets the overall flag, the last failure's message,
                                // and this possibly partial list.
                                certs.add(cert);
                            }
                            // Reported once, when every algorithm has answered. For example, with
                            // SM2 and RSA_2048 the handler runs on the second completion.
                            if (dealedCount[0] >= count) {
                                handler.onUpdateCertDateComplete(result.success, result.errorMsg, certs);
                            }
                        }
                    });
                }
            });
        }
    }


    /**
     * 从服务器获取CAToken及用户CA列表
     */
    private void getCAToken(final String requestId, final String orderId, final ISecurityInnerHandler handler) {
        // Fetches the user's CA token for an order and, optionally, the list of the user's
        // existing CAs. Every order-based public flow starts here, because token2User builds the
        // SecurityUser from the token.
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start get CAToken, requestId = %s, orderId = %s",
                requestId, orderId);
        // The URL comes from the SANWEI configuration obtained through SecurityFactory, not from
        // getConfiguration. The body is the GetCATokenParameter for orderId, serialized as JSON.
        AbstractConfiguration configuration = (AbstractConfiguration) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).getConfiguration();
        String urlString = configuration.getCaTokenUrl();
        String jsonString = JsonUtil.toJSONString(new GetCATokenParameter(orderId));

        // Built as an HTTP POST with no retry rule, so a single failed attempt reaches the failure
        // branch of the callback.
        Net caTokenApi = new Net.Builder().url(urlString)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .requestFlag("getCATokenApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Drops the finished request from apiList before any result handling, so
                        // the list no longer references it whichever branch runs next.
                        apiList.remove(net);
                        CAToken caToken = null;
                        List<UserCA> userCAList = null;
                        // Only a successful transport result with a non-empty body is parsed. The
                        // body is expected to hold an applyCAToken object and, optionally, a
                        // userCAList array. A parse exception is printed and leaves caToken null,
                        // which leads to the failure branch.
                        if (response.getErrorType() == NetErrorType.Success
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            try {
                                JSONObject applyResult = JSON.parseObject(response.getRawString());
                                caToken = applyResult.getObject("applyCAToken", CAToken.class);
                                String userCAListJson = applyResult.getString("userCAList");
                                if (StringUtils.isNotEmpty(userCAListJson)) {
                                    userCAList = JSON.parseArray(userCAListJson, UserCA.class);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A token counts only if it carries a non-empty PIN. token2User copies the
                        // PIN into the user, and registration, key generation and signing all
                        // reject a blank one.
                        if (caToken != null && StringUtils.isNotEmpty(caToken.getPin())) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Get CAToken success, requestId = %s, orderId = %s, caToken = %s",
                                    requestId, orderId, caToken);
                            // Callers always get a non-null list, even when the body had no
                            // userCAList field.
                            if (userCAList == null) {
                                userCAList = new ArrayList<UserCA>();
                            }
                            handler.onGetCATokenComplete(caToken, userCAList, null);
                        } else {
                            // Error message priority: "PIN码为空" when a token came back without a
                            // PIN, otherwise the transport error message, otherwise "未知错误". For
                            // example, an HTTP success whose token has an empty PIN yields
                            // "获取CAToken失败 [PIN码为空]".
                            String errorMsg = response.getErrorMsg();
                            if (caToken != null && StringUtils.isEmpty(caToken.getPin())) {
                                errorMsg = "PIN码为空";
                            }
                            errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                            String newErrorMsg = String.format("获取CAToken失败 [%s]", errorMsg);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Get CAToken failed, requestId = %s, orderId = %s, errorMsg = %s",
                                    requestId, orderId, newErrorMsg);
                            handler.onGetCATokenComplete(null, new ArrayList<UserCA>(), newErrorMsg);
                        }
                    }
                })
                .build();
        // Added before sending, so onDidCompleted always finds the request in the list when it
        // removes it.
        apiList.add(caTokenApi);
        caTokenApi.sendRequest();
    }

    private String getAlgType(EnumAlgorithm enumAlgorithm) {
        // Returns null for any algorithm outside SM2, RSA_1024 and RSA_2048. That null is then
        // passed as the algorithm type to getCert or getCertInfo.
        String algType = null;
        switch (enumAlgorithm) {
            case SM2: {
                algType = "SM2";
                break;
            }
            case RSA_1024:
            case RSA_2048: {
                algType = "RSA";
                break;
            }
        }
        return algType;
    }

    /**
     * Creates a new PostModelimpl on every call from the application context and the SANWEI
     * company id and secret key. Nothing is cached, so configuration changes take effect on the
     * next call.
     */
    private PostModel getPostModel() {
        cn.valvofen.lib.security.SecurityManager sm = cn.valvofen.lib.security.SecurityManager.getInstance();
        SanWeiConfiguration configuration = (SanWeiConfiguration) sm.getConfiguration(EnumSecurityPlatform.SANWEI);
        return new PostModelimpl(ContextFactory.getContext(), configuration.getCompanyID(), configuration.getSecretKey());
    }

    /**
     * 只查询公钥
     */
    private void getPublicKey(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final ISecurityInnerHandler handler) {
        // A validation failure reports false with a null key, the same shape as an SDK error.
        // sm3DataWithPublicKey then sees no key and fails with this message.
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Get public key failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s",
                    requestId, enumAlgorithm, user);
            handler.onGetPublicKeyComplete(false, "查询公钥失败 [参数不合法]", null);
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start get public key, requestId = %s, algorithm = %s, user = %s",
                requestId, enumAlgorithm, user);

        try {
            //查询公钥
            getBusinessModel(enumAlgorithm).getPublicKey(enumAlgorithm.getLength(), user.getCaUserId(), new BaseListener() {

                @Override
                public void onError(String errorCode) {
                    // One SDK code is replaced by the message "本地密钥不存在或PIN码错误"; any other code is
                    // shown as it came.
                    String newErrorMsg = String.format("查询公钥失败 [%s]", "0X00320000".equals(errorCode) ? "本地密钥不存在或PIN码错误" : errorCode);
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Get public key fail, requestId = %s, algorithm = %s, user = %s, errorMsg = %s",
                            requestId, enumAlgorithm, user, newErrorMsg);
                    handler.onGetPublicKeyComplete(false, newErrorMsg, null);
                }

                @Override
                public void onSuccess(String mPublicKey) {
                    // An empty key is routed through onError, so the caller sees "查询公钥失败 [公钥为空]".
                    if (StringUtils.isNotEmpty(mPublicKey)) {
                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Get public key success, requestId = %s, algorithm = %s, user = %s, publicKey = %s",
                                requestId, enumAlgorithm, user, mPublicKey);
                        handler.onGetPublicKeyComplete(true, "", mPublicKey);
                    } else {
                        onError("公钥为空");
                    }
                }
            });
        } catch (Exception e) {
            String newErrorMsg = String.format("查询公钥失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Get public key error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, newErrorMsg);
            handler.onGetPublicKeyComplete(false, newErrorMsg, null);
        }
    }

    /**
     * 获取密钥状态
     */
    private void keyExist(String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final ISecurityInnerHandler handler) {
        // keyExist does no input check of its own. A null user makes user.getCaUserId() throw
        // inside the try, and the catch then reports UNKNOWN.
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start query key exist, requestId = %s, algorithm = %s, user = %s",
                requestId, enumAlgorithm, user);
        try {
            //查询密钥是否存在
            getBusinessModel(enumAlgorithm).keyExist(enumAlgorithm.getLength(), user.getCaUserId(), new BaseListener() {
                @Override
                public void onError(String errorCode) {
                    // innerGenerateKey fails on UNKNOWN and only generates a key on NOT_EXIST, so
                    // this split decides whether a new key pair is created. queryCert uses the
                    // same split to decide whether to skip the certificate request.
                    if (errorCode != null && NETWORK_ERRORS.contains(StringUtils.toUpperCase(errorCode))) {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query key exist failed, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                requestId, enumAlgorithm, user, errorCode);
                        handler.onQueryKeyExistComplete(EnumExistStatus.UNKNOWN, "", String.format("查询密钥失败 [%s]", errorCode));
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query key exist success, key does not exist, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                requestId, enumAlgorithm, user, errorCode);
                        handler.onQueryKeyExistComplete(EnumExistStatus.NOT_EXIST, "", "密钥不存在");
                    }
                }

                @Override
                public void onSuccess(String mPublicKey) {
                    // On success the SDK returns the public key. An empty one counts as not
                    // existing. The key is passed on so encAndDec4ApplyCert can compare it with
                    // the certificate's signing public key.
                    if (StringUtils.isNotEmpty(mPublicKey)) {
                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Query key exist success, key exist, requestId = %s, algorithm = %s, user = %s, publicKey = %s",
                                requestId, enumAlgorithm, user, mPublicKey);
                        handler.onQueryKeyExistComplete(EnumExistStatus.EXIST, mPublicKey, null);
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query key exist success, key does not exist, requestId = %s, algorithm = %s, user = %s",
                                requestId, enumAlgorithm, user);
                        handler.onQueryKeyExistComplete(EnumExistStatus.NOT_EXIST, "", "密钥不存在");
                    }
                }
            });
        } catch (Exception e) {
            String newErrorMsg = String.format("查询密钥失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Query key exist error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, newErrorMsg);
            handler.onQueryKeyExistComplete(EnumExistStatus.UNKNOWN, "", newErrorMsg);
        }
    }

    /**
     * 生成密钥
     */
    private void innerGenerateKey(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final ISecurityInnerHandler handler) {
        // caUserId and pin are required because the pin is passed to generateKey. The DN is passed
        // as given, without a check.
        if (user == null || StringUtils.isEmpty(user.getCaUserId()) || StringUtils.isEmpty(user.getPin())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Generate Key failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s",
                    requestId, enumAlgorithm, user);
            handler.onGenerateKeyComplete(false, "生成密钥失败 [参数不合法]");
            return;
        }

        //先查询公钥是否已经存在
        keyExist(requestId, enumAlgorithm, user, new SimpleSecurityInnerHandler() {

            @Override
            public void onQueryKeyExistComplete(EnumExistStatus existStatus, String mPublicKey, String errorMsg) {
                super.onQueryKeyExistComplete(existStatus, mPublicKey, errorMsg);
                // An existing key is reported as success without being regenerated, so running the
                // application again reuses the same key pair. UNKNOWN and EXCEPTION fail with
                // keyExist's message.
                switch (existStatus) {
                    case EXIST:
                        // No key is returned on this path; callers that need it, such as
                        // encAndDec4ApplyCert, call keyExist again.
                        handler.onGenerateKeyComplete(true, null);
                        break;
                    case UNKNOWN:
                    case EXCEPTION:
                        handler.onGenerateKeyComplete(false, errorMsg);
                        break;
                    case NOT_EXIST: //尝试生成密钥
                        // Only NOT_EXIST reaches generateKey, which takes the key length,
                        // caUserId, pin and DN and reports the new public key.
                        try {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start generate key, requestId = %s, algorithm = %s, user = %s",
                                    requestId, enumAlgorithm, user);
                            //生成密钥
                            getBusinessModel(enumAlgorithm).generateKey(enumAlgorithm.getLength(), user.getCaUserId(), user.getPin(), user.getDn(), new BaseListener() {

                                @Override
                                public void onError(String errorCode) {
                                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Generate key failed, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                            requestId, enumAlgorithm, user, errorCode);
                                    handler.onGenerateKeyComplete(false, String.format("生成密钥失败 [%s]", errorCode));
                                }

                                @Override
                                public void onSuccess(String mPublicKey) {
                                    // Success requires a non-empty public key back from the SDK;
                                    // an empty one is reported as "生成密钥失败 [未知错误]".
                                    if (StringUtils.isNotEmpty(mPublicKey)) {
                                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Generate key success, requestId = %s, algorithm = %s, user = %s, publicKey = %s",
                                                requestId, enumAlgorithm, user, mPublicKey);
                                        handler.onGenerateKeyComplete(true, null);
                                    } else {
                                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Generate key failed, requestId = %s, algorithm = %s, user = %s",
                                                requestId, enumAlgorithm, user);
                                        handler.onGenerateKeyComplete(false, String.format("生成密钥失败 [未知错误]"));
                                    }
                                }
                            });
                        } catch (Exception e) {
                            String newErrorMsg = String.format("生成密钥失败 [发生异常 %s]", e.getMessage());
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Generate key error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                                    requestId, enumAlgorithm, user, newErrorMsg);
                            handler.onGenerateKeyComplete(false, newErrorMsg);
                        }
                        break;
                }
            }
        });
    }


    /**
     * 直接查询证书信息方法
     */
    private void innerQueryCertInfo(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, final ISecurityInnerHandler handler) {
        // Same validation and error split as directQueryCert, but it queries the certificate's
        // descriptive fields through getCertInfo and returns an InnerCertInfo instead of a Cert.
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert info failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s",
                    requestId, enumAlgorithm, user);
            handler.onQueryCertInfoComplete(EnumExistStatus.UNKNOWN, "查询证书信息失败 [参数不合法]", null);
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start query cert info, requestId = %s, algorithm = %s, user = %s",
                requestId, enumAlgorithm, user);
        try {
            //查询证书
            String algType = getAlgType(enumAlgorithm);
            getPostModel().getCertInfo(user.getCaUserId(), enumAlgorithm.getLength(), algType, new ICertListReturnListener() {
                @Override
                public void onError(String errorCode) {
                    // Codes in NETWORK_ERRORS give UNKNOWN; any other code, or null, gives
                    // NOT_EXIST with "证书信息不存在".
                    if (errorCode != null && NETWORK_ERRORS.contains(StringUtils.toUpperCase(errorCode))) {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert info failed, requestId = %s, algorithm = %s, user = %s, errorCode = %s",
                                requestId, enumAlgorithm, user, errorCode);
                        handler.onQueryCertInfoComplete(EnumExistStatus.UNKNOWN, String.format("查询证书信息失败 [%s]", errorCode), null);
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert info success, cert info does not exist, requestId = %s, algorithm = %s, user = %s",
                                requestId, enumAlgorithm, user);
                        handler.onQueryCertInfoComplete(EnumExistStatus.NOT_EXIST, "证书信息不存在", null);
                    }
                }

                @Override
                public void onSuccess(CertBaseDataBean certInfoBean) {
                    // A bean without cert is treated like the not-found case.
                    if (certInfoBean != null && certInfoBean.cert != null) {
                        InnerCertInfo certInfo = bean2CertInfo(certInfoBean);
                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert info success, cert info exist, requestId = %s, algorithm = %s, user = %s, certInfo = %s",
                                requestId, enumAlgorithm, user, certInfo);
                        handler.onQueryCertInfoComplete(EnumExistStatus.EXIST, null, certInfo);
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Query cert info success, cert info does not exist, requestId = %s, algorithm = %s, user = %s",
                                requestId, enumAlgorithm, user);
                        handler.onQueryCertInfoComplete(EnumExistStatus.NOT_EXIST, "证书信息不存在", null);
                    }
                }
            });
        } catch (Exception e) {
            String newErrorMsg = String.format("查询证书信息失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Query cert info error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, newErrorMsg);
            if (handler != null) {
                handler.onQueryCertInfoComplete(EnumExistStatus.UNKNOWN, newErrorMsg, null);
            }
        }
    }

    /**
     * 把SDK返回的证书数据转成Cert对象
     */
    private Cert bean2Cert(EnumAlgorithm enumAlgorithm, CertInfoDataBean certInfoBean) {
        // Copies the three certificate strings from the SDK bean and stamps them with the
        // algorithm they were queried for.
        Cert cert = new Cert();
        cert.setAlgorithm(enumAlgorithm);
        cert.setSignCert(certInfoBean.info.signCert);
        cert.setEncCert(certInfoBean.info.encCert);
        cert.setEncPrivate(certInfoBean.info.encPrivate);
        // Public keys are derived only when the matching certificate string is present. An absent
        // certificate leaves its public key unset instead of calling parsePublicKey on an empty
        // string.
        if (StringUtils.isNotEmpty(cert.getSignCert())) {
            cert.setSignPublicKey(SecurityUtil.parsePublicKey(enumAlgorithm, cert.getSignCert()));
        }
        if (StringUtils.isNotEmpty(cert.getEncCert())) {
            cert.setEncPublicKey(SecurityUtil.parsePublicKey(enumAlgorithm, cert.getEncCert()));
        }
        return cert;
    }

    /**
     * 把SDK返回的证书数据转成InnerCertInfo对象
     */
    private InnerCertInfo bean2CertInfo(CertBaseDataBean certInfoBean) {
        // Plain field-by-field copy from the SDK's cert bean; no field is checked or converted.
        InnerCertInfo cert = new InnerCertInfo();
        cert.setCountry(certInfoBean.cert.country);
        cert.setFrom(certInfoBean.cert.from);
        cert.setHashAlg(certInfoBean.cert.hashAlg);
        cert.setIssuer(certInfoBean.cert.issuer);
        cert.setPubKey(certInfoBean.cert.pubKey);
        cert.setSeriealNum(certInfoBean.cert.seriealNum);
        cert.setSignAlg(certInfoBean.cert.signAlg);
        cert.setTo(certInfoBean.cert.to);
        cert.setVersion(certInfoBean.cert.version);
        cert.setUser(certInfoBean.cert.user);
        return cert;
    }

    /**
     * 批量签名
     */
    private void batchSignature(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                final List<String> plaintextes, final boolean pretreatmentPlaintext, final ISecurityResultHandler handler) {
        // caUserId and pin are required. A failure still yields one SignResult per plaintext
        // carrying the message, so callers always get one result per input.
        if (user == null || StringUtils.isEmpty(user.getCaUserId()) || StringUtils.isEmpty(user.getPin())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Signature failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s, plaintextes = %s",
                    requestId, enumAlgorithm, user, plaintextes);
            executeBatchSignatureErrorCallback(plaintextes, handler, "签名失败 [参数不合法]");
            return;
        }
        //获取证书
        queryCert(requestId, enumAlgorithm, user, new SimpleSecurityResultHandler() {
            @Override
            public void onQueryCertComplete(EnumExistStatus existStatus, String errorMsg, Cert cert) {
                super.onQueryCertComplete(existStatus, errorMsg, cert);
                // Signing only starts after queryCert confirms both the device key and a complete,
                // matching certificate. Any other status fails every plaintext with queryCert's
                // message.
                if (existStatus == EnumExistStatus.EXIST) {
                    final List<SignResult> signResults = new ArrayList<>();
                    // Each plaintext is signed independently. Results are appended as callbacks
                    // arrive, so signResults is in completion order and each entry must be matched
                    // by its plaintext, not by its index.
                    for (final String itemPlaintext : plaintextes) {
                        singleSignature(requestId, enumAlgorithm, user, itemPlaintext, pretreatmentPlaintext,
                                new SimpleSecurityResultHandler() {
                                    @Override
                                    public void onSignatureComplete(boolean success, String errorMsg, String signData) {
                                        super.onSignatureComplete(success, errorMsg, signData);
                                        signResults.add(new SignResult(itemPlaintext, signData, errorMsg));
                                        // The batch handler fires when the result count reaches
                                        // the input size. For example, three plaintexts produce
                                        // three callbacks and only the third one triggers it.
                                        if (signResults.size() == plaintextes.size()) {
                                            handler.onBatchSignatureComplete(signResults);
                                        }
                                    }
                                });
                    }
                } else {
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Signature failed, requestId = %s, algorithm = %s, user = %s, plaintextes = %s, errorMsg = %s",
                            requestId, enumAlgorithm, user, plaintextes, errorMsg);
                    executeBatchSignatureErrorCallback(plaintextes, handler, errorMsg);
                }
            }
        });
    }

    /**
     * 批量签名返回错误
     */
    private void executeBatchSignatureErrorCallback(List<String> plaintextes, ISecurityResultHandler handler, String errorMsg) {
        // Every plaintext gets the same error and a null signature, in input order.
        List<SignResult> signResults = new ArrayList<>();
        for (String itemSign : plaintextes) {
            SignResult result = new SignResult(itemSign, null, errorMsg);
            signResults.add(result);
        }
        handler.onBatchSignatureComplete(signResults);
    }

    /**
     * 单个签名
     */
    private void singleSignature(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                 final String plaintext, final boolean pretreatmentPlaintext, final ISecurityResultHandler handler) {
        //处理原文
        handlePlaintext(requestId, pretreatmentPlaintext, enumAlgorithm, user, plaintext, new SimpleSecurityInnerHandler() {
            @Override
            public void onHandlePlaintextComplete(boolean success, String errorMsg, byte[] sourceData) {
                super.onHandlePlaintextComplete(success, errorMsg, sourceData);
                // Signs the bytes produced by handlePlaintext (a digest, or the raw Base64-decoded
                // data) with the user's PIN. A preprocessing failure is passed straight through
                // with a null signature.
                if (success) {
                    LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start signature, requestId = %s, algorithm = %s, user = %s, plaintext = %s",
                            requestId, enumAlgorithm, user, plaintext);
                    try {
                        //签名
                        getBusinessModel(enumAlgorithm).sign(enumAlgorithm.getLength(), user.getCaUserId(),
                                user.getPin(), sourceData, new BaseListener() {
                                    @Override
                                    public void onError(String errorCode) {
                                        // A blank SDK error code becomes "未知错误", so the message
                                        // never ends in an empty bracket.
                                        String newErrorMsg = String.format("签名失败 [%s]", StringUtils.isEmpty(errorCode) ? "未知错误" : errorCode);
                                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Signature failed, requestId = %s, algorithm = %s, user = %s, plaintext = %s, errorMsg = %s",
                                                requestId, enumAlgorithm, user, plaintext, newErrorMsg);
                                        handler.onSignatureComplete(false, newErrorMsg, null);
                                    }

                                    @Override
                                    public void onSuccess(String signData) {
                                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Signature success, requestId = %s, algorithm = %s, user = %s, plaintext = %s, signData = %s",
                                                requestId, enumAlgorithm, user, plaintext, signData);
                                        handler.onSignatureComplete(true, null, signData);
                                    }
                                });
                    } catch (Exception e) {
                        String newErrorMsg = String.format("签名失败 [发生异常 %s]", e.getMessage());
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Signature error, requestId = %s, algorithm = %s, user = %s, plaintext = %s, newErrorMsg = %s",
                                requestId, enumAlgorithm, user, plaintext, newErrorMsg);
                        handler.onSignatureComplete(false, newErrorMsg, null);
                    }
                } else {
                    handler.onSignatureComplete(false, errorMsg, null);
                }
            }
        });
    }

    /**
     * 处理原文
     */
    private void handlePlaintext(String requestId, boolean pretreatmentPlaintext, EnumAlgorithm enumAlgorithm,
                                 final SecurityUser user, final String plaintext, final ISecurityInnerHandler handler) {
        // Three cases. With pretreatment and SM2, the data goes through sm3DataWithPublicKey,
        // which needs the user's public key. With pretreatment and RSA, it is hashed locally with
        // SHA1. Without pretreatment, the Base64-decoded bytes are used directly. The plaintext is
        // expected in Base64 in every case.
        if (pretreatmentPlaintext) {//需要对原文进行SM3/SHA1预处理
            // The SM2 branch is asynchronous: the handler runs only after getPublicKey has
            // answered.
            if (enumAlgorithm == EnumAlgorithm.SM2) {//对原文进行SM3
                sm3DataWithPublicKey(requestId, enumAlgorithm, user, plaintext, new SimpleSecurityInnerHandler() {
                    @Override
                    public void onSM3DataWithPublicKeyComplete(boolean success, String errorMsg, byte[] sourceData) {
                        super.onSM3DataWithPublicKeyComplete(success, errorMsg, sourceData);
                        handler.onHandlePlaintextComplete(success, errorMsg, sourceData);
                    }
                });
            } else { //对原文进行SHA1
                //先解base64，再SHA1处理
                byte[] plaintextBytes = Base64.decode(plaintext);
                // hashDataAndEncodeHashAlg is a synchronous call, so this branch calls the handler
                // before handlePlaintext returns. The user is not consulted here except for
                // logging.
                byte[] sourceData = getBusinessModel(enumAlgorithm).hashDataAndEncodeHashAlg(plaintextBytes, "SHA1");
                if (sourceData != null && sourceData.length > 0) {
                    LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "hashDataAndEncodeHashAlg success, requestId = %s, algorithm = %s, user = %s, plaintext = %s",
                            requestId, enumAlgorithm, user, plaintext);
                    handler.onHandlePlaintextComplete(true, "", sourceData);
                } else {
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "hashDataAndEncodeHashAlg failed, requestId = %s, algorithm = %s, user = %s, plaintext = %s",
                            requestId, enumAlgorithm, user, plaintext);
                    // Failure hands back an empty array rather than null, matching
                    // sm3DataWithPublicKey.
                    handler.onHandlePlaintextComplete(false, "SHA1预处理失败", new byte[0]);
                }
            }
        } else {
            // Without pretreatment the handler is called synchronously and success is reported
            // without checking the decoded bytes.
            handler.onHandlePlaintextComplete(true, "", Base64.decode(plaintext));
        }
    }

    /**
     * Full certificate application for an order. It fetches the CA token, turns it into a
     * SecurityUser, refuses a second run for the same caUserId while one is in progress, and
     * applies SM2 plus, optionally, RSA_2048. On success it notifies the server through
     * notifyCreateCA before reporting. extra is not read.
     */
    @Override
    public void applyCert(final String requestId, final CACompany caCompany, final String orderId, String extra, final ISecurityResultHandler handler) {
        getCAToken(requestId, orderId, new SimpleSecurityInnerHandler() {
            @Override
            public void onGetCATokenComplete(CAToken caToken, List<UserCA> userCAList, String errorMsg) {
                // Without a token the in-progress flag is never set, so this failure cannot leave
                // it stuck at true.
                if (caToken == null) {
                    handler.onApplyCertComplete(false, errorMsg, "", new ArrayList<Cert>());
                    return;
                }
                // caCompany supplies the CA id for the user and, below, the validity period.
                final SecurityUser user = token2User(caCompany.getCaId(), caToken);
                // Per-caUserId guard kept in the static map. A second call for the same user that
                // arrives before the first one's apply step completes fails here, without touching
                // the flag.
                if (isCertApplying(user.getCaUserId())) {
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Apply cert failed, In the process of application, you cannot repeat the application, requestId = %s, user = %s",
                            requestId, user);
                    handler.onApplyCertComplete(false, "申请证书失败 [正在申请中，不能重复申请]", "", new ArrayList<Cert>());
                    return;
                }
                //设置申请状态：开始申请
                setCertApplyStatus(user.getCaUserId(), true);

                //申请证书
                List<EnumAlgorithm> algorithmList = new ArrayList<>();
                // SM2 is always applied. RSA_2048 is added only when the token's auth info carries
                // an RSA business code.
                algorithmList.add(EnumAlgorithm.SM2);
                if (caToken.getAuthInfo() != null && StringUtils.isNotEmpty(caToken.getAuthInfo().getRsaBusinessCode())) {
                    algorithmList.add(EnumAlgorithm.RSA_2048);
                }
                // Validity is the CA company's indate in years times 365 days, with no leap-day
                // adjustment. For example, an indate of 2 gives 730.
                int certValidityPeriod = caCompany.getIndate() * 365;
                directApplyCert(requestId, algorithmList, user, certValidityPeriod, new SimpleSecurityResultHandler() {
                    @Override
                    public void onApplyCertComplete(boolean success, String errorMsg, String add, final List<Cert> certs) {
                        super.onApplyCertComplete(success, errorMsg, add, certs);
                        //设置申请状态：申请结束
                        setCertApplyStatus(user.getCaUserId(), false);
                        // The in-progress flag is cleared as soon as the apply step finishes,
                        // before the server is notified. A new application for the same user is
                        // therefore accepted while the notify request is still running.
                        if (success) {
                            // Only a fully successful apply is reported to the server. The caller
                            // gets success with orderId as the third argument only when that
                            // notify also succeeds; otherwise it gets an empty string and the
                            // certificates already obtained.
                            notifyCreateCA(requestId, orderId, certs, new SimpleSecurityInnerHandler() {
                                @Override
                                public void onNotifyCreateCAComplete(boolean success, String errorMsg) {
                                    super.onNotifyCreateCAComplete(success, errorMsg);
                                    if (success) {
                                        handler.onApplyCertComplete(true, null, orderId, certs);
                                    } else {
                                        handler.onApplyCertComplete(false, errorMsg, "", certs);
                                    }
                                }
                            });
                        } else {
                            // A failed apply is not sent to the server. Any certificates that did
                            // succeed are still handed back.
                            handler.onApplyCertComplete(false, errorMsg, "", certs);
                        }
                    }
                });
            }
        });
    }

    /**
     * 批量解密
     *
     * @param requestId     请求id
     * @param extra         额外字段
     * @param businessToken 业务号码
     * @param caId          caID
     * @param enumAlgorithm 算法
     * @param user          用户数据
     * @param datas         密文数组
     * @param handler       回调处理
     */
    @Override
    public void batchDecryptDatas(final String requestId, @Optional String extra, @Optional String businessToken, String caId,
                                  EnumAlgorithm enumAlgorithm, SecurityUser user, final List<String> datas,
                                  final ISecurityResultHandler handler) {
        // startTime is taken before the certificate query, so the costTime logged in
        // envelopDecryptData covers the query, envelope parsing and decryption.
        final long startTime = System.currentTimeMillis();
        // One tag per call, shared by every failure path below, so the handler hears about failure
        // at most once.
        final CallbackTag callbackTag = new CallbackTag();
        // queryCert is given a SecurityJSInterface instance as its handler, with only
        // onQueryCertComplete overridden.
        queryCert(requestId, enumAlgorithm, user, new SecurityJSInterface() {
            @Override
            public void onQueryCertComplete(EnumExistStatus existStatus, String errorMsg, Cert cert) {
                super.onQueryCertComplete(existStatus, errorMsg, cert);
                String digitalEnvelope = null;
                if (existStatus == EnumExistStatus.EXIST) {
                    // The certificate's encPrivate field is the Base64 digital envelope that
                    // parseEnvelopeAndData opens before any data can be decrypted.
                    digitalEnvelope = cert.getEncPrivate();
                }
                if (StringUtils.isNotEmpty(digitalEnvelope)) {
                    parseEnvelopeAndData(requestId, caId, enumAlgorithm, user, datas, digitalEnvelope, startTime, handler, callbackTag);
                } else {
                    // queryCert's message is preferred. When the certificate exists but has no
                    // envelope, errorMsg is null and the fixed "加密证书私钥数字信封为空" is used.
                    String finalErrorMsg = StringUtils.isEmpty(errorMsg) ? "加密证书私钥数字信封为空" : errorMsg;
                    appendErrorDecryptResultAndExeFailCallback(datas, finalErrorMsg, handler, callbackTag);
                }
            }
        });
    }

    /**
     * 解析私钥数字信封后批量解密
     */
    private void parseEnvelopeAndData(final String requestId, final String caId, final EnumAlgorithm enumAlgorithm,
                                      final SecurityUser user, final List<String> datas,
                                      String digitalEnvelope, final long startTime, final ISecurityResultHandler handler,
                                      final CallbackTag callbackTag) {
        try {
            // Opens the envelope with the user's PIN through decEncEnvelopeGLD. The value it
            // returns is not used; only its success moves on to batch decryption with a freshly
            // built model.
            BusinessModel businessModle = getBusinessModel(enumAlgorithm);
            // The envelope is Base64 text; a decoding exception here fails every item through the
            // catch below.
            byte[] cipherEnvelope = Base64.decode(digitalEnvelope);
            BaseListener baseListener = new BaseListener() {
                @Override
                public void onSuccess(String FSK) {
                    LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Parse envelope success, requestId = %s, algorithm = %s, user = %s, datas = %s, digitalEnvelope = %s",
                            requestId, enumAlgorithm, user.getCaUserId(), datas, digitalEnvelope);
                    // caId is forwarded but not used by the decryption path.
                    envelopDecryptData(requestId, caId, enumAlgorithm, user, datas, startTime, handler, callbackTag);
                }

                @Override
                public void onError(String errorCode) {
                    String errorMessage = String.format("解析数字信封失败 = %s", errorCode);
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Parse envelope failed, requestId = %s, algorithm = %s, user = %s, datas = %s, digitalEnvelope = %s, newErrorMsg = %s",
                            requestId, enumAlgorithm, user.getCaUserId(), datas, digitalEnvelope, errorMessage);
                    // An envelope that cannot be opened fails every cipher text with the SDK's
                    // code.
                    appendErrorDecryptResultAndExeFailCallback(datas, errorMessage, handler, callbackTag);
                }

            };
            // An exception here, including the NullPointerException from a null model for an
            // algorithm getBusinessModel does not handle, fails every item through the catch.
            businessModle.decEncEnvelopeGLD(enumAlgorithm.getLength(), user.getCaUserId(), user.getPin(), cipherEnvelope, baseListener);
        } catch (Exception e) {
            String newErrorMsg = String.format("解析数字信封失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Parse envelope error, requestId = %s, algorithm = %s, user = %s, datas = %s, digitalEnvelope = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user.getCaUserId(), datas, digitalEnvelope, newErrorMsg);
            appendErrorDecryptResultAndExeFailCallback(datas, newErrorMsg, handler, callbackTag);
        }
    }

    /**
     * 调用SDK批量解密
     */
    private void envelopDecryptData(final String requestId, final String caId, final EnumAlgorithm enumAlgorithm,
                                    final SecurityUser user, final List<String> datas, final long startTime,
                                    final ISecurityResultHandler handler, final CallbackTag callbackTag) {
        try {
            BusinessModel businessModle = getBusinessModel(enumAlgorithm);
            // Wraps each cipher text in a BxCipherDecObj in input order. The SDK hands the objects
            // back filled with either a plaintext or an error code.
            List<BxCipherDecObj> cipherData = new ArrayList<>();
            for (String itemDate : datas) {
                BxCipherDecObj cipher = new BxCipherDecObj();
                cipher.setCipherData(itemDate);
                cipherData.add(cipher);
            }

            // A single listener handles the batch. On success it builds one DecryptResult per
            // returned item and one for each input that did not come back.
            BXBatchEncKeyDecListener listener = new BXBatchEncKeyDecListener() {

                @Override
                public void onSuccess(List<BxCipherDecObj> cipherData) {
                    // An empty or null list from the SDK counts as a whole-batch failure.
                    if (cipherData != null && cipherData.size() > 0) {
                        List<DecryptResult> decryptResults = new ArrayList<>();
                        List<String> cipherTextes = new ArrayList<>();
                        for (BxCipherDecObj item : cipherData) {
                            if (item != null) {
                                cipherTextes.add(item.getCipherData());
                                // A returned item counts as decrypted only if its plaintext is
                                // non-empty; otherwise its error code goes into that item's
                                // message.
                                if (StringUtils.isNotEmpty(item.getPlaintext())) {
                                    DecryptResult decryptResult = new DecryptResult(item.getCipherData(), item.getPlaintext(), "");
                                    decryptResults.add(decryptResult);
                                } else {
                                    String errorMsg = String.format("批量解密失败 = %s", item.getErrorCode());
                                    DecryptResult decryptResult = new DecryptResult(item.getCipherData(), item.getPlaintext(), errorMsg);
                                    decryptResults.add(decryptResult);
                                }
                            }
                        }

                        // Any input the SDK did not hand back gets its own failure entry. With
                        // inputs A, B and C where only A and B return, the results are A and B in
                        // SDK order, then C marked "此解密数据未返回". Matching is by string equality, so
                        // an input that appears twice is satisfied by a single returned entry.
                        for (String tempItem : datas) {
                            if (!cipherTextes.contains(tempItem)) {
                                DecryptResult decryptResult = new DecryptResult(tempItem, null, "批量解密失败: [此解密数据未返回]");
                                decryptResults.add(decryptResult);
                            }
                        }
                        long costTime = System.currentTimeMillis() - startTime;
                        int totalCount = datas.size();
                        // Release builds log only the count and timing and leave decrypted
                        // plaintext out of the log; other builds log every result.
                        if (EnvManager.isRelease()) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Decrypt data complete, requestId = %s, algorithm = %s, user = %s, totalCount = %s, costTime = %s",
                                    requestId, enumAlgorithm, user.getCaUserId(), totalCount, costTime);
                        } else {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Decrypt data complete, requestId = %s, algorithm = %s, user = %s, decryptResults = %s, totalCount = %s, costTime = %s",
                                    requestId, enumAlgorithm, user.getCaUserId(), decryptResults, totalCount, costTime);
                        }
                        // The tag is set before reporting, so any later failure path for this call
                        // is suppressed. Success is true even when individual items carry errors,
                        // which is why decryptData checks each result separately.
                        callbackTag.isExecuted = true;
                        handler.onBatchDecryptDatasComplete(true, "", decryptResults);
                    } else {
                        String errorMsg = "批量解密失败: [所有解密数据未返回]";
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Decrypt data failed, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                                requestId, enumAlgorithm, user.getCaUserId(), errorMsg);
                        appendErrorDecryptResultAndExeFailCallback(datas, errorMsg, handler, callbackTag);
                    }
                }

                @Override
                public void onError(String errorCode) {
                    String errorMsg = String.format("批量解密失败 = %s", errorCode);
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Decrypt data failed, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                            requestId, enumAlgorithm, user.getCaUserId(), errorMsg);
                    appendErrorDecryptResultAndExeFailCallback(datas, errorMsg, handler, callbackTag);
                }
            };

            // Decrypts every cipher text in one SDK call with the user's PIN; the listener above
            // handles both partial and full results.
            businessModle.decMultipleDataBX(enumAlgorithm.getLength(), user.getCaUserId(), user.getPin(), cipherData, listener);
        } catch (Exception e) {
            String newErrorMsg = String.format("批量解密失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Decrypt data error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user.getCaUserId(), newErrorMsg);
            appendErrorDecryptResultAndExeFailCallback(datas, newErrorMsg, handler, callbackTag);
        }
    }

    /**
     * AES解密Base64字符串数据
     *
     * @param enumAlgorithm AES模式
     * @param key           Base64编码的密钥
     * @param data          Base64编码的密文
     */
    public byte[] decryptDataWithAES(EnumAESModel enumAlgorithm, String key, String data) {
        // Key and data are both Base64. An empty decoded key returns an empty array, and so do
        // empty data and any exception, so callers can only detect failure from the array's
        // length.
        byte[] keyBytes = Base64.decode(key);
        if (keyBytes == null || keyBytes.length == 0) {
            return new byte[0];
        }
        byte[] result;
        try {
            result = decryptOrEncStringDataWithAES(DecryptMode, enumAlgorithm, keyBytes, data);
        } catch (Exception e) {
            e.printStackTrace();
            result = new byte[0];
        }
        return result;
    }

    /**
     * AES解密二进制数据，直接返回二进制
     */
    public Coupon<byte[], String> decryptByteDataWithAES(EnumAESModel enumAlgorithm, String key, byte[] dataBytes) {

        // Returns the bytes and an error text together. An empty byte array always comes with a
        // non-empty message, and a non-empty one with "".
        byte[] keyBytes = Base64.decode(key);
        if (keyBytes == null || keyBytes.length == 0) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "decryptByteDataWithAES base64 decode key failed, aesModel = %s",
                    enumAlgorithm);
            return new Coupon<>(new byte[0], "对称密钥Base64解码失败");
        }

        byte[] datBytes;
        Coupon<byte[], String> coupon;
        try {
            datBytes = decryptOrEncByteDataWithAES(DecryptMode, enumAlgorithm, keyBytes, dataBytes);
            // An empty result from the SDK is reported as "无法解密" rather than as success with no
            // data.
            if (datBytes == null || datBytes.length <= 0) {
                coupon = new Coupon<>(new byte[0], "无法解密");
            } else {
                coupon = new Coupon<>(datBytes, "");
            }
        } catch (Exception e) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "decryptByteDataWithAES failed, aesModel = %s", enumAlgorithm);
            coupon = new Coupon<>(new byte[0], String.format("发生异常 %s", e.getMessage()));
        }
        return coupon;
    }


    /**
     * AES加解密
     */
    private byte[] decryptOrEncStringDataWithAES(int mode, EnumAESModel enumAlgorithm, byte[] key, String data) {
        // Empty decoded input returns an empty array without calling the SDK.
        byte[] dataBytes = Base64.decode(data);
        if (dataBytes == null || dataBytes.length == 0) {
            dataBytes = new byte[0];
            return dataBytes;
        }
        return decryptOrEncByteDataWithAES(mode, enumAlgorithm, key, dataBytes);
    }

    private byte[] decryptOrEncByteDataWithAES(int mode, EnumAESModel enumAlgorithm, byte[] key, byte[] dataBytes) {
        byte[] ivBytes = null;
        // Only CBC takes an IV; every other mode passes null.
        if (enumAlgorithm == EnumAESModel.CBC) {
            ivBytes = aesOffset.getBytes();
        }
        // The SM2 BusinessModel is used for AES whatever algorithm the caller works with. mode
        // selects the direction and the AES model's value selects the chaining mode.
        return getBusinessModel(EnumAlgorithm.SM2).AESSymEnDecrypt(mode, enumAlgorithm.getValue(), dataBytes, key, 33, ivBytes);
    }


    /**
     * Single-item wrapper around batchDecryptDatas: the cipher text becomes a one-element list and
     * the first result is unwrapped.
     */
    @Override
    public void decryptData(String requestId, @Optional String extra, @Optional String businessToken, String caId,
                            EnumAlgorithm enumAlgorithm, final SecurityUser user, final String cipherText,
                            final ISecurityResultHandler handler) {
        List<String> cipherTextes = new ArrayList<>();
        cipherTextes.add(cipherText);

        batchDecryptDatas(requestId, extra, businessToken, caId, enumAlgorithm, user, cipherTextes, new SimpleSecurityResultHandler() {
            @Override
            public void onBatchDecryptDatasComplete(boolean success, String errorMsg, List<DecryptResult> decryptResults) {
                super.onBatchDecryptDatasComplete(success, errorMsg, decryptResults);
                String clearText = "";
                // Batch success only means the SDK answered. The item's own errorMsg replaces the
                // batch message, and success is decided only by a non-empty clear text. For
                // example, a batch success with an item error yields false with that item's
                // message.
                if (success && decryptResults.size() > 0) {
                    DecryptResult itemResult = decryptResults.get(0);
                    clearText = itemResult.getClearText();
                    if (StringUtils.isNotEmpty(itemResult.getErrorMsg())) {
                        errorMsg = itemResult.getErrorMsg();
                    }
                }
                // On a batch failure clearText stays "", so the batch message is reported.
                if (StringUtils.isNotEmpty(clearText)) {
                    handler.onDecryptDataComplete(true, "", clearText);
                } else {
                    handler.onDecryptDataComplete(false, errorMsg, "");
                }
            }
        });
    }

    /**
     * Drops extra and businessToken and delegates to the private overload.
     */
    @Override
    public void batchSignature(String requestId, @Optional String extra, @Optional String businessToken,
                               final EnumAlgorithm enumAlgorithm, final SecurityUser user, final List<String> plaintextes,
                               final boolean pretreatmentPlaintext, final ISecurityResultHandler handler) {
        batchSignature(requestId, enumAlgorithm, user, plaintextes, pretreatmentPlaintext, handler);
    }

    @Override
    public void signature(String requestId, @Optional String extra, @Optional String businessToken,
                          EnumAlgorithm enumAlgorithm, final SecurityUser user, final String plaintext,
                          final boolean pretreatmentPlaintext, final ISecurityResultHandler handler) {
        List<String> plaintextes = new ArrayList<>();
        plaintextes.add(plaintext);
        // Relies on batchSignature always reporting one result per plaintext, which holds on its
        // validation, query-failure and signing paths, so index 0 exists. Success is judged from
        // the presence of signData, not from the error message.
        batchSignature(requestId, extra, businessToken, enumAlgorithm, user, plaintextes, pretreatmentPlaintext, new SimpleSecurityResultHandler() {
            @Override
            public void onBatchSignatureComplete(List<SignResult> signResults) {
                super.onBatchSignatureComplete(signResults);
                SignResult signResult = signResults.get(0);
                boolean success = StringUtils.isNotEmpty(signResult.getSignData());
                handler.onSignatureComplete(success, signResult.getErrorMsg(), signResult.getSignData());
            }
        });
    }

    /**
     * Verifies locally. The plaintext is preprocessed exactly as for signing, so
     * pretreatmentPlaintext must match the value used when signing, or the bytes compared differ.
     * extra is not read.
     */
    @Override
    public void verifySignature(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, String extra,
                                final String plaintext, final String signature, final boolean pretreatmentPlaintext, final ISecurityResultHandler handler) {
        //处理plaintext
        handlePlaintext(requestId, pretreatmentPlaintext, enumAlgorithm, user, plaintext, new SimpleSecurityInnerHandler() {
            @Override
            public void onHandlePlaintextComplete(boolean success, String errorMsg, byte[] sourceData) {
                super.onHandlePlaintextComplete(success, errorMsg, sourceData);
                //验签
                if (success) {
                    // Verification runs against the key for the user's caUserId, using the bytes
                    // produced by handlePlaintext.
                    localVerifySignature(requestId, enumAlgorithm, user, sourceData,
                            signature, pretreatmentPlaintext, handler);
                } else {
                    handler.onVerifySignatureComplete(false, errorMsg);
                }
            }
        });
    }

    /**
     * 本地验签
     */
    private void localVerifySignature(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                      byte[] sourceData, final String signature, boolean pretreatmentPlaintext,
                                      final ISecurityResultHandler handler) {
        // Unlike most methods in this class, local verification tolerates a null handler on every
        // path.
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Local verify signature failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s, pretreatmentPlaintext = %s, signature = %s",
                    requestId, enumAlgorithm, user, pretreatmentPlaintext, signature);
            if (handler != null) {
                handler.onVerifySignatureComplete(false, "验签失败 [参数不合法]");
            }
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start local verify signature, requestId = %s, algorithm = %s, user = %s, pretreatmentPlaintext = %s, signature = %s",
                requestId, enumAlgorithm, user, pretreatmentPlaintext, signature);
        // localVerify checks the signature against the key for caUserId and reports only success
        // or an error code; a blank code is shown as "未知错误".
        try {
            //验签
            getBusinessModel(enumAlgorithm).localVerify(enumAlgorithm.getLength(), user.getCaUserId(), sourceData,
                    signature, new BaseListener() {
                        @Override
                        public void onError(String errorCode) {
                            String newErrorMsg = String.format("验签失败 [%s]", StringUtils.isEmpty(errorCode) ? "未知错误" : errorCode);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Local verify signature failed, requestId = %s, algorithm = %s, user = %s, signature = %s, errorMsg = %s",
                                    requestId, enumAlgorithm, user, signature, newErrorMsg);
                            if (handler != null) {
                                handler.onVerifySignatureComplete(false, newErrorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String mPublicKey) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Local verify signature success, requestId = %s, algorithm = %s, user = %s, signature = %s",
                                    requestId, enumAlgorithm, user, signature);
                            if (handler != null) {
                                handler.onVerifySignatureComplete(true, null);
                            }
                        }
                    });
        } catch (Exception e) {
            String newErrorMsg = String.format("验签失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Local verify signature error, requestId = %s, algorithm = %s, user = %s, signature = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, signature, newErrorMsg);
            if (handler != null) {
                handler.onVerifySignatureComplete(false, newErrorMsg);
            }
        }
    }

    /**
     * 服务器验签
     */
    private void serverVerifySignature(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                       byte[] sourceData, final String signature,
                                       final ISecurityResultHandler handler) {
        // Same checks and message format as localVerifySignature, but the SDK's serverVerify
        // performs the check instead of localVerify.
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Server verify signature failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s, signature = %s",
                    requestId, enumAlgorithm, user, signature);
            if (handler != null) {
                handler.onVerifySignatureComplete(false, "验签失败 [参数不合法]");
            }
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start server verify signature, requestId = %s, algorithm = %s, user = %s, signature = %s",
                requestId, enumAlgorithm, user, signature);
        // As in local verification, a blank SDK code becomes "未知错误" and a null handler is skipped.
        try {
            //服务器验签
            getBusinessModel(enumAlgorithm).serverVerify(enumAlgorithm.getLength(), user.getCaUserId(), sourceData,
                    signature, new BaseListener() {
                        @Override
                        public void onError(String errorCode) {
                            String newErrorMsg = String.format("验签失败 [%s]", StringUtils.isEmpty(errorCode) ? "未知错误" : errorCode);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Server verify signature failed, requestId = %s, algorithm = %s, user = %s, signature = %s, errorMsg = %s",
                                    requestId, enumAlgorithm, user, signature, newErrorMsg);
                            if (handler != null) {
                                handler.onVerifySignatureComplete(false, newErrorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String mPublicKey) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Server verify signature success, requestId = %s, algorithm = %s, user = %s, signature = %s",
                                    requestId, enumAlgorithm, user, signature);
                            if (handler != null) {
                                handler.onVerifySignatureComplete(true, null);
                            }
                        }
                    });
        } catch (Exception e) {
            String newErrorMsg = String.format("验签失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Server verify signature error, requestId = %s, algorithm = %s, user = %s, signature = %s, newErrorMsg = %s",
                    requestId, enumAlgorithm, user, signature, newErrorMsg);
            if (handler != null) {
                handler.onVerifySignatureComplete(false, newErrorMsg);
            }
        }
    }

    /**
     * Round-trip check. It encrypts a fixed sample with a given public key, decrypts the result
     * through decryptData with the user's envelope, and succeeds only if exactly the sample comes
     * back. It is always done with SM2.
     */
    @Override
    public void encAndDecTest(final String requestId, final @Optional String extra, @Optional String businessToken,
                              final SecurityUser user, final ISecurityResultHandler handler) {
        final EnumAlgorithm enumAlgorithm = EnumAlgorithm.SM2;
        // The test passes only if decryption returns this exact string.
        final String plaintext = "YWJj";

        // businessToken is passed as the public key here; encAndDec4ApplyCert supplies the
        // certificate's encryption public key in that position.
        publicKeyEncData(requestId, enumAlgorithm, businessToken, plaintext, new SimpleSecurityResultHandler() {
            @Override
            public void onPublicKeyEncDataComplete(boolean success, String errorMsg, final String cipherText) {
                super.onPublicKeyEncDataComplete(success, errorMsg, cipherText);
                if (success) {
                    // The user's CA company id is passed as caId, which the decryption path
                    // forwards but does not use.
                    decryptData(requestId, "", "", user.getCaCompanyId(), enumAlgorithm, user, cipherText, new SimpleSecurityResultHandler() {
                        @Override
                        public void onDecryptDataComplete(boolean success, String errorMsg, String clearText) {
                            super.onDecryptDataComplete(success, errorMsg, clearText);
                            if (success) {
                                // Compared with String.equals, so any difference in the returned
                                // text, even in encoding, fails the test and puts the text it got
                                // into the message.
                                if (plaintext.equals(clearText)) {
                                    handler.onEncAndDecTestComplete(true, errorMsg);
                                } else {
                                    handler.onEncAndDecTestComplete(false, String.format("SM2解密后数据不一致 [%s]", clearText));
                                }
                            } else {
                                handler.onEncAndDecTestComplete(false, errorMsg);
                            }
                        }
                    });
                } else {
                    handler.onEncAndDecTestComplete(false, errorMsg);
                }
            }
        });
    }

    /**
     * Encrypts with the user's certificate rather than with a raw key. queryCert must report EXIST
     * with an encryption certificate, and its Base64-decoded bytes are handed to SM2CertEncrypt or
     * RSACertEncrypt.
     */
    public void encData(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                        final String plaintext, final ISecurityResultHandler handler) {
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "EncData begin, requestId = %s, algorithm = %s, caUserId = %s, text = %s",
                requestId, enumAlgorithm, user.getCaUserId(), plaintext);
        queryCert(requestId, enumAlgorithm, user, new SimpleSecurityResultHandler() {
            @Override
            public void onQueryCertComplete(EnumExistStatus existStatus, String errorMsg, Cert cert) {
                super.onQueryCertComplete(existStatus, errorMsg, cert);
                // For RSA users whose certificate has no encryption part, this check fails even
                // though queryCert reported EXIST, and the caller gets queryCert's message, which
                // is null in that case.
                if (existStatus == EnumExistStatus.EXIST && StringUtils.isNotEmpty(cert.getEncCert())) {
                    String encData = null;
                    String errorAlert = null;
                    // The plaintext is Base64 and is decoded before encryption. The output is
                    // Base64-encoded again before it is reported.
                    byte[] plaintextBytes = Base64.decode(plaintext);
                    byte[] encPublicKeyBytes = Base64.decode(cert.getEncCert());
                    byte[] encDataBytes = null;
                    try {
                        if (enumAlgorithm == EnumAlgorithm.SM2) {
                            encDataBytes = getBusinessModel(enumAlgorithm).SM2CertEncrypt(plaintextBytes, encPublicKeyBytes);
                        } else {
                            encDataBytes = getBusinessModel(enumAlgorithm).RSACertEncrypt(plaintextBytes, encPublicKeyBytes, 0x11);
                        }
                    } catch (Exception e) {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "EncData error, requestId = %s, algorithm = %s, caUserId = %s, text = %s",
                                requestId, enumAlgorithm, user.getCaUserId(), plaintext);
                        errorAlert = e.getMessage();
                    }

                    // Either an exception or an empty result fails. The exception text is used
                    // when one was caught, otherwise "未知错误".
                    if (encDataBytes != null && encDataBytes.length > 0) {
                        encData = Base64.encodeBytes(encDataBytes);
                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "EncData success, requestId = %s, algorithm = %s, caUserId = %s, text = %s, cipherText = %s",
                                requestId, enumAlgorithm, user.getCaUserId(), plaintext, encData);
                        handler.onEncDataComplete(true, "", encData);
                    } else {
                        errorAlert = StringUtils.isEmpty(errorAlert) ? "未知错误" : errorAlert;
                        String newErrorMsg = String.format("加密失败 [%s]", errorAlert);
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "EncData failed, requestId = %s, algorithm = %s, caUserId = %s, text = %s, newErrorMsg = %s",
                                requestId, enumAlgorithm, user.getCaUserId(), plaintext, newErrorMsg);
                        handler.onEncDataComplete(false, newErrorMsg, "");
                    }
                } else {
                    handler.onEncDataComplete(false, errorMsg, "");
                }
            }
        });
    }

    /**
     * AES加密Base64字符串数据
     *
     * @param enumAlgorithm AES模式
     * @param key           Base64编码的密钥
     * @param plainData     Base64编码的明文
     */
    public byte[] encDataWithAES(EnumAESModel enumAlgorithm, String key, String plainData) {
        // Encrypt counterpart of decryptDataWithAES. Exceptions and empty plain data both give an
        // empty array.
        byte[] result;
        byte[] keyBytes = Base64.decode(key);
        try {
            result = decryptOrEncStringDataWithAES(EncryptMode, enumAlgorithm, keyBytes, plainData);
        } catch (Exception e) {
            e.printStackTrace();
            result = new byte[0];
        }
        return result;
    }


    /**
     * Runs the public-key encryption on THREAD_POOL_DEFAULT through an AsyncTask. doInBackground
     * leaves either ciphertext or errorMsg in the task's fields, and onPostExecute reports them,
     * so the handler runs on the thread AsyncTask delivers results to, not on a pool thread.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public void publicKeyEncData(final String requestId, final EnumAlgorithm enumAlgorithm, final String publicKey,
                                 final String plaintext, final ISecurityResultHandler handler) {
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "publicKeyEncData begin, requestId = %s, algorithm = %s, publicKey = %s, text = %s",
                requestId, enumAlgorithm, publicKey, plaintext);

        new AsyncTask<Void, Void, Void>() {
            private int dataByteLength;
            private Exception exception;
            private String ciphertext;
            private String errorMsg;

            @Override
            protected Void doInBackground(Void... voids) {
                byte[] dataByteArray;
                try {
                    dataByteArray = Base64.decode(plaintext);
                } catch (Exception e) {
                    exception = e;
                    errorMsg = String.format("公钥加密失败 [明文字符串Base64解码失败 %s]", e.getMessage());
                    return null;
                }
                // A null decode is treated as length 0. For RSA the loop then never runs, and the
                // empty output fails below with "返回数据为空".
                dataByteLength = dataByteArray != null ? dataByteArray.length : 0;

                byte[] publicKeyByte;
                try {
                    publicKeyByte = Base64.decode(publicKey);
                } catch (Exception e) {
                    exception = e;
                    errorMsg = "公钥加密失败 [公钥Base64解码失败]";
                    return null;
                }

                byte[] publicKeyData = null;
                ByteArrayOutputStream baos = null;
                try {
                    // A null key decode counts as length 0, which fails the SM2 length check.
                    int publicKeyByteLength = publicKeyByte != null ? publicKeyByte.length : 0;
                    if (enumAlgorithm == EnumAlgorithm.SM2) {

                        // SM2 requires exactly 64 bytes of decoded public key; any other length
                        // fails before the SDK is called.
                        if (publicKeyByteLength != 64) {
                            errorMsg = "SM2公钥加密失败 [公钥长度不合法]";
                            return null;
                        }
                        publicKeyData = getBusinessModel(enumAlgorithm).SM2ASymEnDecrypt(EncryptMode,
                                dataByteArray, publicKeyByte);
                    } else {
                        int norSize = 0;
                        baos = new ByteArrayOutputStream();
                        // RSA input is split into pieces of at most 245 bytes, each encrypted
                        // separately, and the outputs are concatenated. For example, 500 bytes
                        // gives pieces [0,245), [245,490) and [490,500). The end index on the last
                        // piece simplifies to dataByteLength.
                        while (dataByteLength - norSize > 0) {
                            byte[] tempDataByte = null;
                            if (dataByteLength - norSize > 245) {
                                tempDataByte = Arrays.copyOfRange(dataByteArray, norSize, norSize + 245);
                            } else {
                                tempDataByte = Arrays.copyOfRange(dataByteArray, norSize, dataByteLength - norSize + norSize);
                            }
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "publicKeyEncData while, requestId = %s, algorithm = %s, dataByteLength = %s, tempDataLength = %s",
                                    requestId, enumAlgorithm, dataByteLength, tempDataByte.length);
                            byte[] cachePublicKeyData = getBusinessModel(enumAlgorithm).RSAASymEnDecrypt(EncryptMode,
                                    tempDataByte, publicKeyByte, 0x11);
                            // One empty piece result aborts the whole call; the stream is still
                            // closed in the finally block.
                            if (cachePublicKeyData == null || cachePublicKeyData.length == 0) {
                                errorMsg = "公钥加密失败 [返回数据为空]";
                                return null;
                            }
                            baos.write(cachePublicKeyData, 0, cachePublicKeyData.length);
                            // Advancing by 245 even after the last, shorter piece ends the loop,
                            // because dataByteLength - norSize then drops to zero or below.
                            norSize = norSize + 245;
                        }
                        publicKeyData = baos.toByteArray();
                    }
                    // Catches an empty SM2 result, or RSA input that decoded to no bytes at all.
                    if (publicKeyData == null || publicKeyData.length <= 0) {
                        errorMsg = "公钥加密失败 [返回数据为空]";
                        return null;
                    }
                    ciphertext = Base64.encodeBytes(publicKeyData);
                } catch (Exception e) {
                    exception = e;
                    errorMsg = String.format("公钥加密失败 [发生异常 %s]", e.getMessage());
                } finally {
                    try {
                        // The stream exists only on the RSA path. Closing a ByteArrayOutputStream
                        // has no effect, and the IOException is only printed.
                        if (baos != null) {
                            baos.close();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Success is judged only by a non-empty ciphertext. Otherwise errorMsg holds the
                // failing step's message, and the caught exception, if any, is attached to the
                // log.
                if (StringUtils.isNotEmpty(ciphertext)) {
                    LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "publicKeyEncData success, requestId = %s, algorithm = %s, publicKey = %s, dataByteLength = %s, text = %s, ciphertext = %s",
                            requestId, enumAlgorithm, publicKey, dataByteLength, plaintext, ciphertext);
                    handler.onPublicKeyEncDataComplete(true, "", ciphertext);
                } else {
                    LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, exception, "publicKeyEncData failed, requestId = %s, algorithm = %s, publicKey = %s, dataByteLength = %s, text = %s, errorMsg = %s",
                            requestId, enumAlgorithm, publicKey, dataByteLength, plaintext, errorMsg);
                    handler.onPublicKeyEncDataComplete(false, errorMsg, null);
                }
            }
        }.executeOnExecutor(THREAD_POOL_DEFAULT);
    }


    /**
     * 用私钥数字信封解密数据（测试用）
     *
     * @param enumAlgorithm       算法
     * @param certPrivateEnvelope Base64编码的私钥数字信封
     * @param cipherData          Base64编码的密文
     */
    public byte[] privateDecrypt4Test(EnumAlgorithm enumAlgorithm, String certPrivateEnvelope, String cipherData) {
        // Counterpart of publicKeyEncData for tests. SM2 decrypts in one call with the envelope
        // bytes as the key; RSA decrypts in pieces as below. It runs synchronously on the caller's
        // thread.
        byte[] encEncryptIdentityData;
        byte[] datByte = Base64.decode(cipherData);
        byte[] privateCryptKey = Base64.decode(certPrivateEnvelope);
        if (enumAlgorithm == EnumAlgorithm.SM2) {
            encEncryptIdentityData = getBusinessModel(enumAlgorithm).SM2ASymEnDecrypt(DecryptMode, datByte, privateCryptKey);
        } else {
            encEncryptIdentityData = null;
            int dataLength = datByte != null ? datByte.length : 0;
            int normalSize = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int count = 0;
            while (dataLength - normalSize > 0) {
                byte[] tempDataByte = null;
                // RSA cipher text is handled in pieces of 256 bytes. For example, 512 bytes is two
                // pieces, and 600 bytes would give pieces of 256, 256 and 88.
                if (dataLength - normalSize > 256) {
                    tempDataByte = Arrays.copyOfRange(datByte, normalSize, normalSize + 256);
                } else {
                    tempDataByte = Arrays.copyOfRange(datByte, normalSize, dataLength - normalSize + normalSize);
                }
                byte[] cacheEncEncryptIdentityData = getBusinessModel(enumAlgorithm).RSAASymEnDecrypt(DecryptMode, tempDataByte, privateCryptKey, 0x11);
                // Any empty piece result makes the whole call return null, rather than an empty
                // array.
                if (cacheEncEncryptIdentityData == null || cacheEncEncryptIdentityData.length == 0) {
                    return null;
                }
                baos.write(cacheEncEncryptIdentityData, 0, cacheEncEncryptIdentityData.length);
                count++;
                // normalSize = count * 256 is the same as adding 256 after each piece.
                normalSize = count * 256;
            }
            encEncryptIdentityData = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return encEncryptIdentityData;
    }

    /**
     * 查询证书
     */
    @Override
    public void queryCert(final String requestId, final EnumAlgorithm enumAlgorithm,
                          final SecurityUser user, final ISecurityResultHandler handler) {
        //先查询公钥是否存在（公钥不存在，不需要发起查询证书的网络请求了）
        keyExist(requestId, enumAlgorithm, user, new SimpleSecurityInnerHandler() {

            // Two-stage lookup. keyExist runs first, so a device without the local key answers
            // NOT_EXIST or UNKNOWN without any certificate request. Only EXIST goes on to
            // directQueryCert, whose status, message and certificate are passed through unchanged.
            @Override
            public void onQueryKeyExistComplete(EnumExistStatus existStatus, String publicKey, String errorMsg) {
                super.onQueryKeyExistComplete(existStatus, publicKey, errorMsg);
                if (existStatus == EnumExistStatus.EXIST) {//只有公钥存在时，才查询证书
                    directQueryCert(requestId, enumAlgorithm, user, handler);
                } else {
                    // Any status other than EXIST is handed on with keyExist's message and a null
                    // certificate. For example, NOT_EXIST from keyExist becomes NOT_EXIST here
                    // with "密钥不存在".
                    handler.onQueryCertComplete(existStatus, errorMsg, null);
                }
            }
        });
    }

    /**
     * 获取业务实现
     */
    public BusinessModel getBusinessModel(EnumAlgorithm enumAlgorithm) {
        // Builds a new SDK model on every call. Both RSA sizes share BusinessModelRSAimpl and are
        // told apart by the length passed to each SDK call. Any other algorithm returns null.
        SanWeiConfiguration configuration = getConfiguration();
        BusinessModel businessModle = null;
        switch (enumAlgorithm) {
            case SM2:
                businessModle = new BusinessModelSM2impl(ContextFactory.getContext(), configuration.getCompanyID(), configuration.getSecretKey());
                break;
            case RSA_1024:
                businessModle = new BusinessModelRSAimpl(ContextFactory.getContext(), configuration.getCompanyID(), configuration.getSecretKey());
                break;
            case RSA_2048:
                businessModle = new BusinessModelRSAimpl(ContextFactory.getContext(), configuration.getCompanyID(), configuration.getSecretKey());
                break;
        }
        return businessModle;
    }


    /**
     * 在缓存中设置是否正在申请证书
     */
    private void setCertApplyStatus(String caUserId, boolean isApplying) {
        // When an application ends, the entry is overwritten with false rather than removed, so
        // the map keeps an entry for every caUserId it has seen. It is static, so the guard
        // applies across all instances.
        caUserId2ApplyStatus.put(caUserId, isApplying);
    }

    /**
     * 是否正在申请证书
     */
    private boolean isCertApplying(String caUserId) {
        // A caUserId that was never recorded reads as not applying.
        Boolean isApplying = caUserId2ApplyStatus.get(caUserId);
        return isApplying == null ? false : isApplying;
    }

    /**
     * Order flow: fetch the CA token, build the user, register and create the order through
     * directCreateApplyCertOrder, then tell the server through notifyCreateOrderSuccess. The
     * caller gets "0" and the order result only after both succeed; a failed notify becomes "1",
     * even though the CA-side order was already created.
     */
    @Override
    public void createApplyCertOrder(final String requestId, final EnumAlgorithm enumAlgorithm, final String caId, final String orderId,
                                     final InvoiceTitle invoiceTitle, final ISecurityResultHandler handler) {
        getCAToken(requestId, orderId, new SimpleSecurityInnerHandler() {
            @Override
            public void onGetCATokenComplete(CAToken caToken, List<UserCA> userCAList, String errorMsg) {
                super.onGetCATokenComplete(caToken, userCAList, errorMsg);
                if (caToken != null) {
                    final SecurityUser user = token2User(caId, caToken);

                    directCreateApplyCertOrder(requestId, enumAlgorithm, user, orderId, invoiceTitle, new SimpleSecurityResultHandler() {
                        @Override
                        public void onCreateApplyCertOrderComplete(String resultCode, String errorMsg, final ApplyCertOrderResult result) {
                            super.onCreateApplyCertOrderComplete(resultCode, errorMsg, result);
                            // Only result code "0" triggers the notify; any other code from the CA
                            // action is passed through unchanged with a null result.
                            if ("0".equals(resultCode)) {
                                notifyCreateOrderSuccess(requestId, orderId, result, invoiceTitle, new SimpleSecurityInnerHandler() {
                                    @Override
                                    public void onNotifyCreateOrderComplete(boolean success, String errorMsg) {
                                        super.onNotifyCreateOrderComplete(success, errorMsg);
                                        if (success) {
                                            handler.onCreateApplyCertOrderComplete("0", "", result);
                                        } else {
                                            handler.onCreateApplyCertOrderComplete("1", errorMsg, null);
                                        }
                                    }
                                });
                            } else { //生成订单失败
                                handler.onCreateApplyCertOrderComplete(resultCode, errorMsg, null);
                            }
                        }
                    });
                } else {
                    handler.onCreateApplyCertOrderComplete("1", errorMsg, null);
                }
            }
        });
    }

    /**
     * Same flow as createApplyCertOrder for a renewal order, but with no registration step and a
     * null invoice title in the notify request.
     */
    @Override
    public void createUpdateCertDateOrder(String requestId, final EnumAlgorithm enumAlgorithm, final String caId, final String orderId, final String envsn, final ISecurityResultHandler handler) {
        getCAToken(requestId, orderId, new SimpleSecurityInnerHandler() {
            @Override
            public void onGetCATokenComplete(CAToken caToken, List<UserCA> userCAList, String errorMsg) {
                super.onGetCATokenComplete(caToken, userCAList, errorMsg);
                if (caToken != null) {
                    final SecurityUser user = token2User(caId, caToken);
                    directCreateUpdateCertDateOrder(enumAlgorithm, user, orderId, envsn, new SimpleSecurityResultHandler() {
                        @Override
                        public void onCreateUpdateCertDateOrderComplete(String resultCode, String errorMsg, final ApplyCertOrderResult result) {
                            super.onCreateUpdateCertDateOrderComplete(resultCode, errorMsg, result);
                            if ("0".equals(resultCode)) {
                                // Reuses notifyCreateOrderSuccess, so the server receives the same
                                // fields as for a new order.
                                notifyCreateOrderSuccess(requestId, orderId, result, null, new SimpleSecurityInnerHandler() {
                                    @Override
                                    public void onNotifyCreateOrderComplete(boolean success, String errorMsg) {
                                        super.onNotifyCreateOrderComplete(success, errorMsg);
                                        if (success) {
                                            handler.onCreateUpdateCertDateOrderComplete("0", "", result);
                                        } else {
                                            handler.onCreateUpdateCertDateOrderComplete("1", errorMsg, null);
                                        }
                                    }
                                });
                            } else { //生成订单失败
                                handler.onCreateUpdateCertDateOrderComplete(resultCode, errorMsg, null);
                            }
                        }
                    });
                } else {
                    handler.onCreateUpdateCertDateOrderComplete("1", errorMsg, null);
                }
            }
        });
    }


    /**
     * 通知服务器订单已创建，失败时按轮询间隔重试
     */
    private void notifyCreateOrderSuccess(final String requestId, final String orderId, final ApplyCertOrderResult result, @Optional InvoiceTitle invoiceTitle, final ISecurityInnerHandler innerHandler) {
        // Posts orderId, the CA order id, envsn, envSnCode and the optional invoice title as JSON
        // to the notify-create-order URL. A null invoiceTitle is still put into the map.
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start notify create order, requestId = %s, orderId = %s, result = %s",
                requestId, orderId, result);
        AbstractConfiguration configuration = (AbstractConfiguration) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).getConfiguration();
        String urlString = configuration.getNotifyCreateOrderUrl();
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("orderId", orderId);
        paramMap.put("caOrderId", result.getCaOrderId());
        paramMap.put("envsn", result.getEnvSn());
        paramMap.put("envSnCode", result.getEnvSnCode());
        paramMap.put("invoiceTitle", invoiceTitle);
        String requestJson = JsonUtil.toJSONString(paramMap);
        Net notifyApi = new Net.Builder().url(urlString)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("notifyCreateOrderApi")
                .enableStrongCallbak(true)
                .retryCount(3)
                .retryRule(new NetRetryRule() {
                    // Counts the calls to needRetry for this request; the count is used only in
                    // the log.
                    private int count = 0;

                    @Override
                    public boolean needRetry(NetResponse response) {
                        count++;
                        // A retry is requested unless the response succeeded with server error
                        // code 0. Before answering true, the rule sleeps the configured polling
                        // interval, in seconds times 1000 (for example 1.5 becomes 1500 ms), on
                        // whatever thread the Net library calls it on.
                        if (response.isSuccess() && response.getServerErrorCode() == 0L) {
                            return false;
                        }
                        LOG.warning(cn.valvofen.lib.util.model.Module.VERIFY_PERSONAL, "Notify create order, requestId = %s, retry = %s time, errorMsg = %s",
                                requestId, count, response.getErrorMsg());

                        //轮询间隔（秒）
                        float intervals = SecurityConfigUtil.getPollingInterval();
                        try {
                            TimeUnit.MILLISECONDS.sleep((long) (intervals * 1000));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // Restores the interrupt flag after an interrupted sleep so code
                            // further up that thread can still see it. The retry is still
                            // requested.
                            Thread.currentThread().interrupt();
                        }
                        return true;
                    }
                })
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        // The final outcome uses the same test as the retry rule, so a response
                        // the rule gave up on is reported as a failure.
                        if (response.isSuccess() && response.getServerErrorCode() == 0L) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Notify create order success, requestId = %s, orderId = %s, result = %s",
                                    requestId, orderId, result);
                            innerHandler.onNotifyCreateOrderComplete(true, "");
                        } else {
                            String errorMsg = response.errorMsg;
                            errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                            String newErrorMsg = String.format("通知创建订单失败 [%s]", errorMsg);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Notify create order success, requestId = %s, orderId = %s, result = %s, errorMsg = %s",
                                    requestId, orderId, result, newErrorMsg);
                            innerHandler.onNotifyCreateOrderComplete(false, newErrorMsg);
                        }
                    }
                })
                .build();
        apiList.add(notifyApi);
        notifyApi.sendRequest();
    }

    /**
     * Renewal flow: CA token, then user, then SM2 plus RSA_2048 if any of the user's existing CAs
     * is RSA_2048, then directUpdateCertDate, then notifyUpdateCAExpireDate. caProvider and time
     * come from the token and are checked per algorithm in the private updateCertDate.
     */
    @Override
    public void updateCertDate(final String requestId, final String caId, final String orderId, final ISecurityResultHandler handler) {
        getCAToken(requestId, orderId, new SimpleSecurityInnerHandler() {
            @Override
            public void onGetCATokenComplete(CAToken caToken, List<UserCA> userCAList, String errorMsg) {
                super.onGetCATokenComplete(caToken, userCAList, errorMsg);
                if (caToken != null) {
                    final SecurityUser user = token2User(caId, caToken);
                    String caProvider = caToken.getCaProvider();
                    String time = caToken.getTime();
                    List<EnumAlgorithm> enumAlgorithmList = new ArrayList<>();
                    enumAlgorithmList.add(EnumAlgorithm.SM2);
                    if (CollectionsUtil.isNotEmpty(userCAList)) {
                        for (UserCA userCA : userCAList) {
                            // Stops at the first RSA_2048 entry, so RSA_2048 is added at most once
                            // however many entries match.
                            if (userCA.getAlgorithmType() == EnumCertAlgorithm.RSA_2048) {
                                enumAlgorithmList.add(EnumAlgorithm.RSA_2048);
                                break;
                            }
                        }
                    }
                    directUpdateCertDate(requestId, enumAlgorithmList, user, caProvider, time, new SimpleSecurityResultHandler() {
                        @Override
                        public void onUpdateCertDateComplete(boolean success, String errorMsg, final List<Cert> certList) {
                            super.onUpdateCertDateComplete(success, errorMsg, certList);
                            if (success) {
                                notifyUpdateCAExpireDate(requestId, orderId, certList, new SimpleSecurityInnerHandler() {
                                    @Override
                                    public void onNotifyUpdateCADateComplete(boolean success, String errorMsg) {
                                        super.onNotifyUpdateCADateComplete(success, errorMsg);
                                        if (success) {
                                            handler.onUpdateCertDateComplete(true, null, certList);
                                        } else {
                                            // A failed notify returns a null list even though the
                                            // certificates were already renewed.
                                            handler.onUpdateCertDateComplete(false, errorMsg, null);
                                        }
                                    }
                                });
                            } else {
                                handler.onUpdateCertDateComplete(false, errorMsg, null);
                            }
                        }
                    });
                } else {
                    handler.onUpdateCertDateComplete(false, errorMsg, null);
                }
            }
        });
    }

    @Override
    public void clearCache() {
    }

    /**
     * 申请证书
     */
    private void applyCert(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final int certValidityPeriod,
                           final ISecurityInnerHandler handler) {
        //生成密钥对
        innerGenerateKey(requestId, algorithm, user, new SimpleSecurityInnerHandler() {
            // Key pair first. If generation, or the existence check behind it, fails, the
            // certificate step is never attempted and isExist is false.
            @Override
            public void onGenerateKeyComplete(boolean success, String errorMsg) {
                super.onGenerateKeyComplete(success, errorMsg);
                if (!success) {
                    handler.onApplyCertComplete(false, false, errorMsg, null);
                    return;
                }
                //申请证书
                ICertAction certAction = CertActionFactory.getCertAction(user.getCaCompanyId(),
                        getConfiguration().getCompanyID(), getConfiguration().getSecretKey());
                // The CA-specific action does the actual application with the validity period in
                // days.
                certAction.applyCert(requestId, algorithm, user, certValidityPeriod, new SimpleSecurityInnerHandler() {
                    @Override
                    public void onApplyCertComplete(boolean success, boolean isExist, String errorMsg, Cert cert) {
                        super.onApplyCertComplete(success, isExist, errorMsg, cert);
                        // When the CA action fails but flags isExist, the certificate is fetched
                        // with queryCert instead. If it is found, the result is success with
                        // isExist true; otherwise it is a failure with queryCert's message.
                        if (!success && isExist) {
                            queryCert(requestId, algorithm, user, new SimpleSecurityResultHandler() {
                                @Override
                                public void onQueryCertComplete(EnumExistStatus existStatus, String errorMsg, Cert cert) {
                                    super.onQueryCertComplete(existStatus, errorMsg, cert);
                                    if (existStatus == EnumExistStatus.EXIST) {
                                        handler.onApplyCertComplete(true, true, "", cert);
                                    } else {
                                        handler.onApplyCertComplete(false, false, errorMsg, null);
                                    }
                                }
                            });
                        } else {
                            handler.onApplyCertComplete(success, isExist, errorMsg, cert);
                        }
                    }
                });
            }
        });
    }

    /**
     * Check after apply or renewal for a successful SM2 certificate. The device key's public key
     * from keyExist must equal the certificate's signing public key, and encAndDecTest must then
     * round-trip with the certificate's encryption public key. Failed results and non-SM2
     * algorithms skip both and pass success and msg straight through.
     */
    private void encAndDec4ApplyCert(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user, boolean success,
                                     final String msg, final Cert cert, final ISecurityResultHandler handler) {
        if (success && enumAlgorithm == EnumAlgorithm.SM2) {
            keyExist(requestId, enumAlgorithm, user, new SimpleSecurityInnerHandler() {
                @Override
                public void onQueryKeyExistComplete(EnumExistStatus existStatus, String mPublicKey, String errorMsg) {
                    super.onQueryKeyExistComplete(existStatus, mPublicKey, errorMsg);

                    boolean isEqual = false;
                    String signPublicKey = cert.getSignPublicKey();
                    // A missing device key (keyExist gives "" on NOT_EXIST) or a missing signing
                    // public key both count as unequal.
                    if (StringUtils.isNotEmpty(signPublicKey) && StringUtils.isNotEmpty(mPublicKey) && signPublicKey.equals(mPublicKey)) {
                        isEqual = true;
                    }
                    if (isEqual) {
                        encAndDecTest(requestId, null, cert.getEncPublicKey(), user, handler);
                    } else {
                        handler.onEncAndDecTestComplete(false, "申请证书失败 [公钥不一致]");
                    }
                }
            });
        } else {
            // RSA certificates and failed results are reported as received, with no further check.
            handler.onEncAndDecTestComplete(success, msg);
        }
    }

    /**
     * 判断证书是否有效
     */
    private boolean isCertValid(SecurityUser user, Cert cert) {
        // Defaults to valid. Only when the user carries both a certificate type and a public key
        // is one of the certificate's keys compared: signature types compare the signing key,
        // SM2_ENCRYPTION compares the encryption key, and any other type is accepted.
        boolean certValid = true;
        EnumCertType certType = user.getCertType();
        if (certType != null && StringUtils.isNotEmpty(user.getPublicKey())) {
            switch (user.getCertType()) {
                case RSA_SIGNATURE:
                case SM2_SIGNATURE:
                    if (!user.getPublicKey().equals(cert.getSignPublicKey())) {
                        certValid = false;
                    }
                    break;
                case SM2_ENCRYPTION:
                    if (!user.getPublicKey().equals(cert.getEncPublicKey())) {
                        certValid = false;
                    }
                    break;
                default:
                    break;
            }
        }
        return certValid;
    }

    /**
     * Changes the PIN of the device key for caUserId, using the user's current pin as the old one.
     * The new pin is not checked here.
     */
    private void updatePin(final String requestId, final EnumAlgorithm algorithm, final SecurityUser user, final String newPin, final ISecurityResultHandler handler) {
        if (user == null || StringUtils.isEmpty(user.getCaUserId())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Update pin failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s",
                    requestId, algorithm, user);
            if (handler != null) {
                handler.onUpdatePinComplete(false, "更新PIN码失败 [参数不合法]");
            }
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start update pin, requestId = %s, algorithm = %s, user = %s",
                requestId, algorithm, user);
        // A blank SDK code becomes "未知错误"; a null handler is skipped on every path.
        try {
            //更新Pin
            getBusinessModel(algorithm).changePin(algorithm.getLength(), user.getCaUserId(), user.getPin(),
                    newPin, new BaseListener() {
                        @Override
                        public void onError(String errorCode) {
                            String newErrorMsg = String.format("更新PIN码失败 [%s]", StringUtils.isEmpty(errorCode) ? "未知错误" : errorCode);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Update pin failed, requestId = %s, algorithm = %s, user = %s, errorMsg = %s",
                                    requestId, algorithm, user, newErrorMsg);
                            if (handler != null) {
                                handler.onUpdatePinComplete(false, newErrorMsg);
                            }
                        }

                        @Override
                        public void onSuccess(String mPrivateKey) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Update pin success, requestId = %s, algorithm = %s, user = %s",
                                    requestId, algorithm, user);
                            if (handler != null) {
                                handler.onUpdatePinComplete(true, null);
                            }
                        }
                    });
        } catch (Exception e) {
            String newErrorMsg = String.format("更新PIN码失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Update pin error, requestId = %s, algorithm = %s, user = %s, newErrorMsg = %s",
                    requestId, algorithm, user, newErrorMsg);
            if (handler != null) {
                handler.onUpdatePinComplete(false, newErrorMsg);
            }
        }
    }

    /**
     * Posts the order id and every obtained certificate to the notify-create-CA URL. Only the
     * transport result decides success here, not any server error code in the body.
     */
    private void notifyCreateCA(final String requestId, final String orderId, final List<Cert> certList, final ISecurityInnerHandler handler) {
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start notify create CA,requestId = %s, orderId = %s",
                requestId, orderId);
        AbstractConfiguration configuration = (AbstractConfiguration) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).getConfiguration();
        String urlString = configuration.getNotifyCreateCAUrl();
        NotifyCAParameter notifyCAParameter = certs2NotifyCAParameter(orderId, certList);
        String jsonString = JsonUtil.toJSONString(notifyCAParameter);
        Net notifyCreateCaApi = new Net.Builder().url(urlString)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .requestFlag("notifyCreateCAApi")
                .retryCount(3)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse response) {
                        // Asks for a retry on any non-Success transport result, within the
                        // retryCount(3) set above as the Net library applies it.
                        return response.getErrorType() != NetErrorType.Success;
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        // Same test as the retry rule, so the last attempt's transport result is
                        // the final outcome.
                        if (response.getErrorType() == NetErrorType.Success) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Notify create CA success, requestId = %s, orderId = %s",
                                    requestId, orderId);
                            handler.onNotifyCreateCAComplete(true, null);
                        } else {
                            String errorMsg = response.getErrorMsg();
                            errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                            String newErrorMsg = String.format("通知Server创建CA失败 [%s]", errorMsg);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Notify create CA failed, requestId = %s, orderId = %s, errorMsg = %s",
                                    requestId, orderId, newErrorMsg);
                            handler.onNotifyCreateCAComplete(false, newErrorMsg);
                        }
                    }
                })
                .build();
        apiList.add(notifyCreateCaApi);
        notifyCreateCaApi.sendRequest();
    }

    /**
     * 证书到通知相应参数转化
     */
    private NotifyCAParameter certs2NotifyCAParameter(String orderId, List<Cert> certList) {
        // Keeps certList order; each Cert becomes one BSCertInfo.
        NotifyCAParameter parameter = new NotifyCAParameter();
        parameter.setOrderId(orderId);
        List<NotifyCAParameter.BSCertInfo> bsCertInfos = new ArrayList<>();
        for (Cert item : certList) {
            NotifyCAParameter.BSCertInfo itemCert = cert2BSCertInfo(item);
            bsCertInfos.add(itemCert);
        }
        parameter.setCertInfos(bsCertInfos);
        return parameter;
    }

    /**
     * 单个证书相应转化
     */
    private NotifyCAParameter.BSCertInfo cert2BSCertInfo(Cert cert) {
        // Sends the algorithm both as its key length and as the certificate-algorithm enum. The
        // encryption private-key envelope is sent along with both certificates.
        NotifyCAParameter.BSCertInfo bsCertInfo = new NotifyCAParameter.BSCertInfo();
        bsCertInfo.setAlgorithmLength(cert.getAlgorithm().getLength());
        bsCertInfo.setAlgorithmType(algorithm2EnumCertAlgorithm(cert.getAlgorithm()));
        bsCertInfo.setEncCert(cert.getEncCert());
        bsCertInfo.setEncPrivate(cert.getEncPrivate());
        bsCertInfo.setSignCert(cert.getSignCert());
        return bsCertInfo;
    }

    /**
     * Same request shape and retry policy as notifyCreateCA, sent to the update-date URL with its
     * own request flag and messages.
     */
    private void notifyUpdateCAExpireDate(final String requestId, final String orderId, final List<Cert> certList, final ISecurityInnerHandler handler) {
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start notify update CA date, requestId = %s, orderId = %s",
                requestId, orderId);
        AbstractConfiguration configuration = (AbstractConfiguration) SecurityFactory.getSecurity(EnumSecurityPlatform.SANWEI).getConfiguration();
        String urlString = configuration.getNotifyUpdateCADateUrl();
        NotifyCAParameter notifyCAParameter = certs2NotifyCAParameter(orderId, certList);
        String jsonString = JsonUtil.toJSONString(notifyCAParameter);

        Net notifyUpdateCaDateApi = new Net.Builder().url(urlString)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .requestFlag("notifyUpdateCAExpireDateApi")
                .retryCount(3)
                .enableStrongCallbak(true)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse response) {
                        // Retries on any non-Success transport result, as notifyCreateCA does.
                        return response.getErrorType() != NetErrorType.Success;
                    }
                })
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success) {
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Notify update CA date success, requestId = %s, orderId = %s",
                                    requestId, orderId);
                            handler.onNotifyUpdateCADateComplete(true, null);
                        } else {
                            String errorMsg = response.getErrorMsg();
                            errorMsg = StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg;
                            String newErrorMsg = String.format("通知Server更新CA日期失败 [%s]", errorMsg);
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Notify update CA date failed, requestId = %s, orderId = %s, errorMsg = %s",
                                    requestId, orderId, newErrorMsg);
                            handler.onNotifyUpdateCADateComplete(false, newErrorMsg);
                        }
                    }
                })
                .build();
        apiList.add(notifyUpdateCaDateApi);
        notifyUpdateCaDateApi.sendRequest();
    }


    /**
     * 延期证书的方法
     */
    private void updateCertDate(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                final String caProvider, final String time, final ISecurityInnerHandler handler) {
        // All five inputs are required. A failure is reported together with the algorithm, so
        // directUpdateCertDate's callback still counts it toward its total and passes it through
        // encAndDec4ApplyCert.
        if (user == null || StringUtils.isEmpty(user.getCaUserId()) || StringUtils.isEmpty(user.getPin())
                || StringUtils.isEmpty(user.getToken())
                || StringUtils.isEmpty(caProvider) || StringUtils.isEmpty(time)) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Delay cert failed, parameter is invalid, requestId = %s, algorithm = %s, user = %s, caProvider = %s, time = %s",
                    requestId, enumAlgorithm, user, caProvider, time);
            handler.onUpdateCertDateComplete(enumAlgorithm, false, "更新证书日期失败 [数据不合法]", null);
            return;
        }
        //延期证书
        ICertAction certAction = CertActionFactory.getCertAction(user.getCaCompanyId(),
                getConfiguration().getCompanyID(), getConfiguration().getSecretKey());
        // The CA-specific action reports directly to the handler passed in, including the
        // algorithm it renewed.
        certAction.updateCertDate(requestId, enumAlgorithm, user, caProvider, time, handler);

    }


    /**
     * token转user
     */
    private SecurityUser token2User(String caId, CAToken caToken) {
        // Copies the token into a new SecurityUser tagged with caId. Every order-based flow builds
        // its user here, so any field the SDK or the CA actions need must come from the token.
        SecurityUser user = new SecurityUser(caId);
        user.setPin(caToken.getPin());
        user.setCaUserId(caToken.getCaUserId());
        user.setDn(caToken.getDn());
        user.setToken(caToken.getToken());
        user.setUserId(caToken.getUserId());
        user.setTelephone(caToken.getTelephone());
        user.setIdCardNumber(caToken.getIdCardNumber());
        user.setLicenseNumber(caToken.getLicenseNumber());
        user.setUserName(caToken.getUserName());
        user.setEnvsn(caToken.getEnvsn());
        user.setEnvSnCode(caToken.getEnvSnCode());
        user.setCompanyName(caToken.getCompanyName());
        // Bank-account fields are copied only when the token has a bank account; otherwise they
        // stay unset.
        if (caToken.getBankAccount() != null) {
            user.setAccount(caToken.getBankAccount().getAccount());
            user.setAccountName(caToken.getBankAccount().getAccountName());
            user.setAccountBank(caToken.getBankAccount().getAccountBank());
            user.setAccountAddressCode(caToken.getBankAccount().getAccountAddressCode());
        }
        // djToken becomes the business token, and the auth info's two business codes become the
        // SM2 and RSA business numbers when auth info is present.
        user.setBusinessToken(caToken.getDjToken());
        if (caToken.getAuthInfo() != null) {
            user.setSm2BusinessNo(caToken.getAuthInfo().getBusinessCode());
            user.setRsaBusinessNo(caToken.getAuthInfo().getRsaBusinessCode());
        }

        return user;
    }

    /**
     * 异步注册
     */
    private void registerUser(String requestId, SecurityUser user, final ISecurityInnerHandler handler) {
        // caUserId and pin are required; null handlers are tolerated on every path in this method.
        if (user == null || StringUtils.isEmpty(user.getCaUserId()) || StringUtils.isEmpty(user.getPin())) {
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Register user failed, parameter is invalid, requestId = %s, user = %s",
                    requestId, user);
            if (handler != null) {
                handler.onRegisterUserComplete(false, "注册用户失败 [参数不合法]");
            }
            return;
        }
        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Start register user, requestId = %s, user = %s",
                requestId, user);
        try {
            //注册用户
            String companyName = "companyName";
            // A blank company name is replaced by the literal "companyName". The other register
            // arguments are fixed literals, not values taken from the user.
            if (StringUtils.isNotEmpty(user.getCompanyName())) {
                companyName = user.getCompanyName();
            }
            // Registration goes through a newly built PostModel with the same company credentials
            // as the other SDK calls.
            getPostModel().register(user.getCaUserId(), "123456", companyName, "phone", "email", new ILoginReturnListener() {
                @Override
                public void onSuccess() {
                    LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Register user success, user = %s", user);
                    if (handler != null) {
                        handler.onRegisterUserComplete(true, null);
                    }
                }

                @Override
                public void onError(String errorCode) {
                    String errorCodeTemp = StringUtils.toUpperCase(errorCode);
                    // One specific SDK error code is logged and reported exactly like onSuccess.
                    // The comparison uses the upper-cased code, so a lower-case form from the SDK
                    // also matches.
                    if ("0X08000000".equals(errorCodeTemp)) {
                        LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "Register user success, requestId = %s, user = %s",
                                requestId, user);
                        if (handler != null) {
                            handler.onRegisterUserComplete(true, null);
                        }
                    } else {
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "Register user failed, requestId = %s, user = %s, errorCode = %s",
                                requestId, user, errorCode);
                        if (handler != null) {
                            handler.onRegisterUserComplete(false, String.format("注册用户失败 [%s]", errorCode));
                        }
                    }
                }
            });
        } catch (Exception e) {
            String newErrorMsg = String.format("注册用户失败 [发生异常 %s]", e.getMessage());
            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "Register user error, requestId = %s, user = %s, newErrorMsg = %s",
                    requestId, user, newErrorMsg);
            if (handler != null) {
                handler.onRegisterUserComplete(false, newErrorMsg);
            }
        }
    }

    /**
     * 先获取公钥，再用公钥对原文进行SM3预处理
     */
    private void sm3DataWithPublicKey(final String requestId, final EnumAlgorithm enumAlgorithm, final SecurityUser user,
                                      final String plaintext, final ISecurityInnerHandler handler) {
        // getPublicKey runs first because the SM3 preprocessing takes the public key as input. A
        // lookup failure passes getPublicKey's message through with an empty array.
        getPublicKey(requestId, enumAlgorithm, user, new SimpleSecurityInnerHandler() {
            @Override
            public void onGetPublicKeyComplete(boolean success, String errorMsg, String mPublicKey) {
                super.onGetPublicKeyComplete(success, errorMsg, mPublicKey);
                // Timing starts after the key lookup, so the logged costTime covers only decoding
                // and hashing.
                long startTime = System.currentTimeMillis();
                if (StringUtils.isNotEmpty(mPublicKey)) {
                    byte[] pubicKey = Base64.decode(mPublicKey);
                    byte[] plaintextBytes = null;
                    try {
                        // The plaintext must be valid Base64; a decoding exception fails with its
                        // own message before the SDK is called.
                        plaintextBytes = Base64.decode(plaintext);
                    } catch (Exception e) {
                        String newErrorMsg = String.format("签名原文Base64解码失败 [发生异常 %s]", e.getMessage());
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "SM3DataWithPublicKey error, requestId = %s, algorithm = %s, user = %s, plaintext = %s, newErrorMsg = %s",
                                requestId, enumAlgorithm, user, plaintext, newErrorMsg);
                        handler.onSM3DataWithPublicKeyComplete(false, newErrorMsg, new byte[0]);
                        return;
                    }

                    try {
                        // A null or empty result and an exception both fail with an empty array,
                        // never null, so handlePlaintext always passes an array on to its callers.
                        byte[] resultData = getBusinessModel(enumAlgorithm).SM3DataWithPublicKey(pubicKey, plaintextBytes);
                        if (resultData != null && resultData.length > 0) {
                            long costTime = System.currentTimeMillis() - startTime;
                            String hashDataString = Base64.encodeBytes(resultData);
                            LOG.info(cn.valvofen.lib.util.model.Module.SECURITY, "SM3DataWithPublicKey success, requestId = %s, algorithm = %s, user = %s, plaintext = %s, hashDataString = %s, costTime = %s",
                                    requestId, enumAlgorithm, user, plaintext, hashDataString, costTime);
                            handler.onSM3DataWithPublicKeyComplete(true, "", resultData);
                        } else {
                            LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, "SM3DataWithPublicKey failed, requestId = %s, algorithm = %s, user = %s, plaintext = %s",
                                    requestId, enumAlgorithm, user, plaintext);
                            handler.onSM3DataWithPublicKeyComplete(false, "SM3预处理失败", new byte[0]);
                        }
                    } catch (Exception e) {
                        String newErrorMsg = String.format("SM3预处理失败 [发生异常 %s]", e.getMessage());
                        LOG.warning(cn.valvofen.lib.util.model.Module.SECURITY, e, "SM3DataWithPublicKey error, requestId = %s, algorithm = %s, user = %s, plaintext = %s, newErrorMsg = %s",
                                requestId, enumAlgorithm, user, plaintext, newErrorMsg);
                        handler.onSM3DataWithPublicKeyComplete(false, newErrorMsg, new byte[0]);
                    }
                } else {
                    handler.onSM3DataWithPublicKeyComplete(false, errorMsg, new byte[0]);
                }
            }
        });
    }


}
