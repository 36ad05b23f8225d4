/*
 * Adapts the ISecurity contract to a native DoeApi key library and to a set of HTTP endpoints
 * whose URLs come from the ShenSi configuration registered with SecurityManager. Nearly every
 * operation first obtains a ticket, and many also obtain the server-stored user key label. Both
 * are cached in static fields shared by every instance until clearCache resets them or the ticket
 * ages past 90 minutes. Native calls run inside AsyncTask subclasses on a shared thread pool, and
 * their results reach the caller's handler or IShenSiCallback from onPostExecute on the main
 * thread. Each HTTP request is built with Net.Builder, added to apiList before sending and removed
 * at the start of its completion callback. Larger flows chain these steps, such as certificate
 * application (sign key request, server notification, shield authorization) or user key creation
 * (create, save the label, back up phone numbers).
 */
package cn.valvofen.lib.security.shensi;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;

import cn.valvofen.lib.config.ConfigManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.network.net.entity.SimpleNetRetryRule;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.ISecurity;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.BSRetAuthSignInfo;
import cn.valvofen.lib.security.model.BSRetReceverReqSign;
import cn.valvofen.lib.security.model.CACompany;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.IConfiguration;
import cn.valvofen.lib.security.model.InvoiceTitle;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.model.ShenSiSM2EncResult;
import cn.valvofen.lib.security.model.ShensiImplModel;
import cn.valvofen.lib.security.model.ShieldInfo;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.security.model.js.BackupUserKeyInfo;
import cn.valvofen.lib.security.model.net.BSCloudShieldLKBackupInfo;
import cn.valvofen.lib.security.model.net.BSGCompanyUserInfo;
import cn.valvofen.lib.security.model.net.BSGCompanyUserInfoResponse;
import cn.valvofen.lib.security.model.net.GetUserInfoResponse;
import cn.valvofen.lib.security.model.net.InitShieldAuthResponse;
import cn.valvofen.lib.security.model.net.NotifyServerSignKeyResponse;
import cn.valvofen.lib.security.util.SecurityConfigUtil;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AppTypeUtil;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.AuthManager.BSUser;
import cn.valvofen.lib.util.utils.EnumAppType;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasarix.data.api.DoeApi;
import com.brasarix.data.api.bean.RetAuthSignInfo;
import com.brasarix.data.api.bean.RetCipherData;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPlainData;
import com.brasarix.data.api.bean.RetPubKey;
import com.brasarix.data.api.bean.RetReceverReqSign;
import com.brasarix.data.api.bean.RetSignKeyReq;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The ticket cache, the label cache and the thread pool are static, so a ticket or label fetched
 * through one instance is reused by every other instance, while apiList belongs to the instance
 * that sent the request. Callbacks are usually delivered later, but the cache-hit paths of
 * requestTicket and getServerUserKey call back before those methods return. Callers must therefore
 * not assume the callback always runs after their own code following the call.
 */
public class ShenSiSecurityImpl implements ISecurity {
    /**
     * Holds a reference to every Net built here from just before sendRequest until the first
     * statement of its completion callback removes it. Its size therefore equals the number of
     * requests from this instance that have not yet completed.
     */
    private final List<Net> apiList = new ArrayList<>();
    /**
     * Shared by the AsyncTasks here and returned by getDecryptExecutor. ThreadPoolExecutor only
     * adds threads beyond the core size when its queue refuses a task, and a LinkedBlockingQueue
     * bounded by Integer.MAX_VALUE practically never refuses. In practice, at most the 8 core
     * threads run tasks while later tasks wait in the queue. Any thread above the core size would
     * be reclaimed after 600 idle seconds.
     */
    static final Executor THREAD_POOL_DEFAULT = new ThreadPoolExecutor(8, 16, 600, TimeUnit.SECONDS, new LinkedBlockingQueue<>(Integer.MAX_VALUE));
    /**
     * Last ticket returned by the ticket endpoint. It is written only after a successful,
     * non-empty response and is reset to null by clearCache. requestTicket treats a null or empty
     * value as no cache.
     */
    private static String cacheTicket;
    /**
     * Wall-clock milliseconds taken when the ticket response arrived, not when the request was
     * sent. requestTicket compares the age against MAX_CACHE_TIME to decide whether cacheTicket
     * may be reused. clearCache sets it back to 0.
     */
    private static long cacheTicketTime;
    /**
     * 90 * 60 * 1000 = 5,400,000 ms. The check in requestTicket is a strict less-than, so a ticket
     * stored at time T is reused up to T + 5,399,999 ms and refreshed from T + 5,400,000 ms on.
     * The field is not final, but nothing here reassigns it.
     */
    private static long MAX_CACHE_TIME = 90 * 60 * 1000;//缓存ticket时间
    /**
     * User key label returned by the server, cached only when non-empty. An account whose label is
     * not created yet therefore reaches the server on every getServerUserKey call. Only clearCache
     * and a successful server fetch write it, so a label saved through saveUserKeyToServer appears
     * here only after the next fetch.
     */
    private static String cachedServerUserKeyLabel;
    /**
     * Upper bound on the phone numbers in one backup. autoBackupPhone and getNeedBackupPhone stop
     * adding entries at this size, and backupUserKey rejects a longer list before calling the
     * native library.
     */
    private static final int BACKUP_PHONE_MAX_COUNT = 5;//最多备份5个手机号到服务器
    /**
     * Passed verbatim as the user id argument of every JniDoeSignData call, so it applies to SM2
     * signing only; the RSA branch does not take it. It is also printed, unmasked, in the
     * BatchSignature begin log.
     */
    private static final String SM2_USER_ID = "MTIzNDU2NzgxMjM0NTY3OA==";

    /**
     * Pushes the three server URLs from the configuration into the native library, then sets the
     * native key storage directory when one is configured. Both are static DoeApi calls, so the
     * settings are process-wide and later native calls from any instance see them. A null or empty
     * directory skips JniDoeSetDir entirely. A non-zero result from JniDoeSetDir throws
     * SecurityException on the calling thread instead of reporting through a handler.
     */
    @Override
    public void initSDK() {
        ShenSiConfiguration config = getShenSiConfiguration();
        DoeApi.JniDoeSetServerUrl(config.getTokenUrl(),
                config.getDoeUrl(),
                config.getCipherUrl());
        String doeDir = config.getDoeDir();

        LOG.warning(Module.SHENSI, "initSDK doeDir = [%s]", doeDir);

        if (doeDir != null && StringUtils.isNotEmpty(doeDir)) {
            int result = DoeApi.JniDoeSetDir(doeDir);
            LOG.warning(Module.SHENSI, "initSDK JniDoeSetDir errorCode = [%s]", result);
            // Zero means the directory was accepted. Any other code aborts initialization by
            // exception, and the numeric code appears only in the preceding log line, not in the
            // exception message.
            if (result != 0) {
                throw new SecurityException("设置密钥存储路径失败，请检查");
            } else {
                LOG.warning(Module.SHENSI, "深思秘钥存储路径设置 JniDoeSetDir, doeDir = [%s], errorCode = [%s]", doeDir, result);
            }
        }
    }

    /**
     * Fetches the server user key label and a ticket, builds the algorithm list, and hands off to
     * directApplyCert, whose result is forwarded unchanged after logging. SM2 is always requested
     * and always first. A failure to get the label or ticket reaches the handler with an empty
     * order id and an empty certificate list. The list from a successful run is empty as well,
     * because directApplyCert passes a new empty list in both outcomes.
     */
    @Override
    public void applyCert(String requestId, CACompany caCompany,
                          String orderId, String companyId, ISecurityResultHandler handler) {
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success,
                                                             String serverUserKeyLabel, String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success,
                        serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    List<EnumAlgorithm> algorithms = new ArrayList<>();
                    algorithms.add(EnumAlgorithm.SM2);
                    //是否允许申请RSA证书
                    boolean enableRsaCA = SecurityConfigUtil.isEnableApplyShenSiRSA();
                    // RSA_2048 is added only when both the CA company and the global switch allow
                    // it. Example: getRsaCA() true with the switch off gives [SM2]. Both true
                    // gives [SM2, RSA_2048], and with two entries genSignKeyReq requires both sign
                    // key requests to succeed.
                    if (caCompany.getRsaCA() && enableRsaCA) {
                        algorithms.add(EnumAlgorithm.RSA_2048);
                    }
                    directApplyCert(requestId, caCompany, orderId, companyId,
                            serverUserKeyLabel, ticket, algorithms,
                            new SimpleSecurityResultHandler() {
                                @Override
                                public void onApplyCertComplete(boolean success,
                                                                String errorMsg, String applyOrderId, List<Cert> certList) {
                                    LOG.info(Module.SHENSI,
                                            "DirectApplyCert complete, requestId = %s, algorithms = %s, " +
                                                    "success = %s, errorMsg = %s", requestId, algorithms, success,
                                            errorMsg);
                                    handler.onApplyCertComplete(success, errorMsg, applyOrderId, certList);
                                }
                            });
                } else {
                    handler.onApplyCertComplete(false, errorMsg, "", new ArrayList<>());
                }
            }
        });
    }

    /**
     * Stub for this platform. It reports code "1", a fixed message and a null order at once,
     * without touching the network or the native library.
     */
    @Override
    public void createApplyCertOrder(String requestId, EnumAlgorithm algorithm, String orderId,
                                     String companyId, InvoiceTitle invoiceTitle, ISecurityResultHandler handler) {
        LOG.warning(Module.SHENSI, "不支持的函数");
        handler.onCreateApplyCertOrderComplete("1", "不支持的函数", null);
    }

    /**
     * Renewal is rejected at once through the handler, with success false and a null third
     * argument. No network request is made.
     */
    @Override
    public void updateCertDate(String requestId, String orderId, String companyId,
                               ISecurityResultHandler handler) {
        LOG.warning(Module.SHENSI, "不支持的函数");
        handler.onUpdateCertDateComplete(false, "云证书不支持在App上续费", null);
    }

    /**
     * Same immediate rejection as createApplyCertOrder: code "1", a fixed message and a null
     * result, all delivered synchronously.
     */
    @Override
    public void createUpdateCertDateOrder(String requestId, EnumAlgorithm algorithm, String orderId,
                                          String companyId, String certId, ISecurityResultHandler handler) {
        LOG.warning(Module.SHENSI, "不支持的函数");
        handler.onCreateUpdateCertDateOrderComplete("1", "不支持的函数", null);
    }

    /**
     * Unlike the other unsupported operations, this one throws IllegalArgumentException
     * synchronously and never calls the handler. Callers must guard the call rather than wait for
     * a callback.
     */
    @Override
    public void queryCert(String requestId, EnumAlgorithm algorithm, SecurityUser user,
                          ISecurityResultHandler handler) {
        throw new IllegalArgumentException("不支持的函数");
    }

    /**
     * Public-key encryption through the native library, SM2 only. It needs only a ticket, not the
     * user key label, then runs JniDoeEncData on THREAD_POOL_DEFAULT with a one-element plaintext
     * array and reads the first result. On success the handler receives the cipher text. A native
     * failure gives an empty string plus a message wrapped as "加密失败 [...]", while a ticket failure
     * passes the ticket error unwrapped.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void publicKeyEncData(String requestId, EnumAlgorithm algorithm, String publicKey,
                                 String plainText, ISecurityResultHandler handler) {
        requestTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                super.onRequestTicketCompleted(success, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        // Defaults to 0, so it does not by itself signal success. onPostExecute
                        // also requires a non-empty cipherText, which covers the non-SM2 and
                        // exception paths where no native code is ever stored.
                        private int errorCode;
                        private String cipherText;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            Module module = Module.SECURITY;
                            LOG.info(module, "EncData begin, requestId = %s, algorithm = %s, publicKey = %s, " +
                                    "text = %s", requestId, algorithm, publicKey, "******");
                            try {
                                // Any other algorithm fails here without a native call, with a
                                // message stating that only SM2 is supported.
                                if (algorithm == EnumAlgorithm.SM2) {
                                    ArrayList<RetEncResult> encResultList = new ArrayList<>();
                                    // The plaintext goes in unchanged as a single-element array,
                                    // and the native call fills encResultList. An individual item
                                    // can carry its own error code even when the overall call
                                    // returns 0.
                                    errorCode = DoeApi.JniDoeEncData(ticket, publicKey, new String[]{plainText},
                                            encResultList);
                                    LOG.info(module, "EncData completed, requestId = %s, ticket = %s, " +
                                                    "encResultList = %s, errorCode = %s", requestId, "******",
                                            encResultList, errorCode);
                                    if (errorCode == 0) {
                                        // Three outcomes when the overall call returned 0. A
                                        // non-empty cipherData is the result. An empty one means
                                        // the item failed, and its own ret code is translated. An
                                        // empty result list gets a fixed message.
                                        if (encResultList.size() > 0) {
                                            if (StringUtils.isNotEmpty(encResultList.get(0).cipherData)) {
                                                cipherText = encResultList.get(0).cipherData;
                                            } else {
                                                errorMsg = SecurityConfigUtil.getShenSiErrorMsg(encResultList.get(0).ret);
                                            }
                                        } else {
                                            errorMsg = "encResultList为空";
                                        }
                                    } else {
                                        errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                    }
                                } else {
                                    errorMsg = "深思不支持非SM2算法";
                                }
                            } catch (Exception e) {
                                // Resetting cipherText in the catch makes sure a partially
                                // completed try can never be mistaken for success in
                                // onPostExecute.
                                cipherText = null;
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(Module.SECURITY, e, "EncData error, requestId = %s, ticket = %s, errorMsg = %s",
                                        requestId, "******", errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (errorCode == 0 && StringUtils.isNotEmpty(cipherText)) {
                                LOG.info(Module.SECURITY, "EncData success, requestId = %s, cipherText = %s",
                                        requestId, cipherText);
                                handler.onPublicKeyEncDataComplete(true, "", cipherText);
                            } else {
                                errorMsg = String.format("加密失败 [%s]", errorMsg);
                                LOG.warning(Module.SECURITY, "EncData failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
                                handler.onPublicKeyEncDataComplete(false, errorMsg, "");
                            }
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    handler.onPublicKeyEncDataComplete(false, errorMsg, "");
                }
            }
        });
    }

    /**
     * 用页面给出的SM2公钥加密
     */
    public void encryptWithPublicKey(String requestId, String publicKey, String plainText, ISecurityResultHandler handler) {
        // Fixes the algorithm to SM2, the only value publicKeyEncData accepts, and passes the
        // handler through untouched.
        publicKeyEncData(requestId, EnumAlgorithm.SM2, publicKey, plainText, handler);
    }

    /**
     * Single-item wrapper over batchDecryptDatas. Success is judged from the clear text alone: it
     * must be non-empty, so a cipher text that decrypts to an empty string is reported as a
     * failure. On failure the handler gets the batch message, replaced by the item's own message
     * when that is non-empty. The clear text argument is then "".
     */
    @Override
    public void decryptData(String requestId, @Optional String keyLabel,
                            @Optional String licToken, String caId, EnumAlgorithm algorithm,
                            SecurityUser user, String cipherText, ISecurityResultHandler handler) {
        List<String> cipherTexts = new ArrayList<>();
        cipherTexts.add(cipherText);
        batchDecryptDatas(requestId, keyLabel, licToken, caId, algorithm, user,
                cipherTexts, new SimpleSecurityResultHandler() {
                    @Override
                    public void onBatchDecryptDatasComplete(boolean success, String errorMsg,
                                                            List<DecryptResult> decryptResultList) {
                        super.onBatchDecryptDatasComplete(success, errorMsg, decryptResultList);
                        String clearText = "";
                        // Only a successful batch with at least one result is read. The first
                        // entry corresponds to the single cipher text passed in, because batch
                        // results follow input order.
                        if (success && decryptResultList.size() > 0) {
                            DecryptResult decryptResult = decryptResultList.get(0);
                            clearText = decryptResult.getClearText();
                            if (StringUtils.isNotEmpty(decryptResult.getErrorMsg())) {
                                errorMsg = decryptResult.getErrorMsg();
                            }
                        }
                        if (StringUtils.isNotEmpty(clearText)) {
                            handler.onDecryptDataComplete(true, "", clearText);
                        } else {
                            handler.onDecryptDataComplete(false, errorMsg, "");
                        }
                    }
                });
    }

    /**
     * 所有密文都以同一错误信息返回失败
     */
    final void appendErrorDecryptResultAndExeFailCallback(List<String> cipherTextList, String errorMsg,
                                                          ISecurityResultHandler handler) {
        // The list has one entry per input, in input order, each with a null clear text. An empty
        // input list yields an empty list with success false. The batch-level message and every
        // item's message are the same string.
        List<DecryptResult> decryptResultList = new ArrayList<>();
        for (String cipherText : cipherTextList) {
            decryptResultList.add(new DecryptResult(cipherText, null, errorMsg));
        }
        handler.onBatchDecryptDatasComplete(false, errorMsg, decryptResultList);
    }

    /**
     * Decrypts several cipher texts with one ticket and one native batch call. keyLabel and
     * licToken are optional and are passed straight to the native library. loopDecryptData retries
     * the native call according to the main configuration, then each input is matched to an output
     * by equal cipherData. Success requires a match for every input. Otherwise the whole batch
     * fails and every input is reported with the same wrapped message. The task runs on
     * getDecryptExecutor.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void batchDecryptDatas(String requestId, @Optional String keyLabel,
                                  @Optional String licToken, String caId, EnumAlgorithm algorithm,
                                  SecurityUser user, List<String> cipherTextList, ISecurityResultHandler handler) {
        requestTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                super.onRequestTicketCompleted(success, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        // Starts false and becomes true only after the native call returns 0. It
                        // is flipped back when any input lacks a result, and it is the only value
                        // onPostExecute consults to choose the outcome.
                        private boolean success = false;
                        private List<DecryptResult> decryptResultList = new ArrayList<>();
                        private int errorCode = -1;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            Module module = Module.SHENSI;
                            LOG.info(module, "BatchDecryptDatas begin, requestId = %s, algorithm = %s, shieldId = %s, " +
                                            "keyLabel = %s, licToken = %s, cipherTextsList = %s", requestId, algorithm,
                                    caId, "******", "******", cipherTextList);
                            try {
                                ArrayList<RetDecResult> retDecResultList = new ArrayList<>();
                                // getShensiImplModel re-reads and parses the main configuration
                                // for every batch, so retry settings changed in ConfigManager
                                // apply to the next call. If that configuration is missing or
                                // unparsable, the model is null, reading its retry fields throws,
                                // and the catch below turns this into a failure message.
                                errorCode = loopDecryptData(getShensiImplModel(), requestId, ticket, cipherTextList, keyLabel, licToken, retDecResultList);

                                if (errorCode == 0) {
                                    success = true;
                                    // Output order follows the input list, not the native result
                                    // order. Matching uses exact string equality and takes the
                                    // first result with that cipher text, so duplicate inputs each
                                    // get the same plain text. Example: inputs [c1, c2] with
                                    // native results [(c2, p2), (c1, p1)] yield [(c1, p1), (c2,
                                    // p2)].
                                    for (String cipherText : cipherTextList) {
                                        boolean hasCipher = false;
                                        for (RetDecResult retDecResult : retDecResultList) {
                                            if (cipherText.equals(retDecResult.cipherData)) {
                                                DecryptResult decryptResult = new DecryptResult(cipherText,
                                                        retDecResult.plainData, "");
                                                decryptResultList.add(decryptResult);
                                                hasCipher = true;
                                                break;
                                            }
                                        }
                                        // Returning here leaves earlier matches in
                                        // decryptResultList. onPostExecute discards them on
                                        // failure, because
                                        // appendErrorDecryptResultAndExeFailCallback builds a
                                        // fresh error entry for every input.
                                        if (!hasCipher) {
                                            success = false;
                                            errorMsg = String.format("%s解密结果未返回", cipherText);
                                            return null;
                                        }
                                    }
                                } else {
                                    // A non-zero final code from the retry loop is translated to a
                                    // message, and success stays false.
                                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                }
                            } catch (Exception e) {
                                success = false;
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(Module.SHENSI, e, "BatchDecryptDatas error, requestId = %s errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (success) {
                                LOG.info(Module.SHENSI, "BatchDecryptDatas success, requestId = %s, " +
                                        "decryptCount = %s", requestId, decryptResultList.size());
                                // On success errorMsg is still null, so the handler receives null
                                // rather than an empty string as the message.
                                handler.onBatchDecryptDatasComplete(true, errorMsg, decryptResultList);
                            } else {
                                errorMsg = String.format("解密失败 [%s]", errorMsg);
                                LOG.warning(Module.SHENSI, "BatchDecryptDatas failed, requestId = %s, " +
                                        "errorMsg = %s", requestId, errorMsg);
                                appendErrorDecryptResultAndExeFailCallback(cipherTextList, errorMsg, handler);
                            }
                        }
                    };
                    // Decryption is scheduled through getDecryptExecutor, not the field directly.
                    // A different executor returned there would move only this task.
                    task.executeOnExecutor(getDecryptExecutor());
                } else {
                    // Ticket failure: every cipher text fails with the unwrapped ticket error, and
                    // no native call is made.
                    appendErrorDecryptResultAndExeFailCallback(cipherTextList, errorMsg, handler);
                }
            }
        });
    }

    /**
     * 带重试的批量解密，在后台线程中调用
     */
    final int loopDecryptData(ShensiImplModel model, String requestId, String ticket, List<String> cipherTextList,
                              @Optional String keyLabel, @Optional String licToken,
                              ArrayList<RetDecResult> decResultList) {
        // Blocking: runs the native batch decrypt up to decryptRetryMaxCount times, sleeps
        // decryptRetryInterval seconds after each failed attempt, and returns the code of the last
        // attempt. Example: max 3, interval 2, codes [e, e, 0] give three calls, two 2000 ms
        // sleeps and a return of 0. Codes [e1, e2, e3] return e3 after about 6 seconds asleep. A
        // max of 0 or less makes no native call and returns -1.
        LOG.info(Module.SHENSI, "loopDecryptData begin, requestId=%s", requestId);
        Integer decryptRetryMaxCount = model.getDecryptRetryMaxCount();
        Integer decryptRetryInterval = model.getDecryptRetryInterval();
        int errorCode = -1;
        int attempt = 0;
        // attempt counts from 1, so log lines show attempt numbers 1..max and the loop ends once
        // attempt equals the configured maximum.
        while (attempt < decryptRetryMaxCount) {
            attempt++;
            Module module = Module.SHENSI;
            LOG.info(module, "loopDecryptData Attempt %d for decryption, requestId=%s", attempt, requestId);
            errorCode = DoeApi.JniDoeDecData(ticket, keyLabel, cipherTextList.toArray(new String[0]), licToken,
                    decResultList);
            LOG.info(Module.SECURITY, "loopDecryptData completed, requestId = %s, decResultCount = %s, " +
                    "errorCode = %s", requestId, decResultList.size(), errorCode);
            if (errorCode == 0) {
                LOG.info(module, "loopDecryptData Decryption successful on attempt %d, requestId=%s",
                        attempt, requestId);
                break;
            }
            LOG.info(module, "loopDecryptData Decryption failed on attempt %d with errorCode=%d, requestId=%s",
                    attempt, errorCode, requestId);
            try {
                // The interval is in seconds. Multiplying the Integer by 1000 unboxes it, so a
                // configured 2 sleeps for 2000 ms.
                Thread.sleep(decryptRetryInterval * 1000);
            } catch (InterruptedException e) {
                LOG.info(Module.SHENSI, "loopDecryptData Decryption retry interrupted, requestId=%s", requestId, e);
                // Thread.sleep clears the interrupt flag when it throws, so setting it again lets
                // later code on the same pool thread see the interruption. Retrying stops, and the
                // most recent error code is returned.
                Thread.currentThread().interrupt();
                break;
            }
        }
        LOG.info(Module.SHENSI, "loopDecryptData end, requestId=%s, errorCode=%s", requestId, errorCode);
        return errorCode;
    }

    /**
     * Single-item wrapper over batchSignature. batchSignature always returns exactly one
     * SignResult per input, so get(0) is present. Success is derived from a non-empty signature
     * only. The item's message, empty on success and wrapped on failure, is forwarded.
     */
    @Override
    public void signature(String requestId, @Optional String keyLabel, @Optional String licToken,
                          EnumAlgorithm algorithm, SecurityUser user, String plainText,
                          boolean isSM3PreProcess, ISecurityResultHandler handler) {
        List<String> plainTexts = new ArrayList<>();
        plainTexts.add(plainText);
        batchSignature(requestId, keyLabel, licToken, algorithm, user, plainTexts,
                isSM3PreProcess, new SimpleSecurityResultHandler() {
                    @Override
                    public void onBatchSignatureComplete(List<SignResult> signResultList) {
                        super.onBatchSignatureComplete(signResultList);
                        SignResult signResult = signResultList.get(0);
                        boolean success = StringUtils.isNotEmpty(signResult.getSignData());
                        handler.onSignatureComplete(success, signResult.getErrorMsg(), signResult.getSignData());
                    }
                });
    }

    /**
     * Signs several plaintexts in one native batch. SM2 uses JniDoeSignData with the fixed
     * SM2_USER_ID, and any other algorithm goes to JniDoeRSASignData, which takes the
     * preprocessing flag as 1 or 0. The handler always gets one SignResult per input in input
     * order. Either all are signed, or, when any is missing or the call fails, all are unsigned
     * with the same wrapped message. There is no separate success flag, so callers check each
     * signData.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void batchSignature(String requestId, @Optional String keyLabel,
                               @Optional String licToken, EnumAlgorithm algorithm, SecurityUser user,
                               List<String> plainTextList, boolean isSM3PreProcess, ISecurityResultHandler handler) {
        requestTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                super.onRequestTicketCompleted(success, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        private boolean success = false;
                        private List<SignResult> signResultList = new ArrayList<>();
                        private int errorCode = -1;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // user must be non-null, because its getCaUserId is read in this log
                            // call before the try block.
                            Module module = Module.SHENSI;
                            LOG.info(module, "BatchSignature begin, requestId = %s, algorithm = %s, " +
                                            "shieldId = %s, signCAKeyLabel = %s, signLicToken = %s, plaintextes = %s, " +
                                            "isSM3PreProcess = %s, signId = %s", requestId, algorithm,
                                    user.getCaUserId(), "******", "******", plainTextList, isSM3PreProcess,
                                    SM2_USER_ID);
                            try {
                                ArrayList<RetSignResult> retSignResultList = new ArrayList<>();
                                // Every algorithm other than SM2 takes the RSA branch, not only
                                // RSA_2048.
                                if (algorithm == EnumAlgorithm.SM2) {
                                    errorCode = DoeApi.JniDoeSignData(ticket, keyLabel,
                                            plainTextList.toArray(new String[0]), licToken, isSM3PreProcess,
                                            SM2_USER_ID, retSignResultList);
                                } else {
                                    errorCode = DoeApi.JniDoeRSASignData(ticket, keyLabel,
                                            plainTextList.toArray(new String[0]), licToken, isSM3PreProcess ? 1 :
                                                    0, retSignResultList);
                                }
                                LOG.info(module, "BatchSignature completed, requestId = %s, retSignResultList = %s, " +
                                        "errorCode = %s", requestId, retSignResultList, errorCode);
                                if (errorCode == 0) {
                                    success = true;
                                    // Results are keyed by the signed data. If the native list
                                    // repeats a data value, the later signature wins, and
                                    // duplicate inputs all read the same entry.
                                    Map<String, String> map = new HashMap<>();
                                    for (RetSignResult retSignResult : retSignResultList) {
                                        map.put(retSignResult.data, retSignResult.sign);
                                    }
                                    for (String plainText : plainTextList) {
                                        String signData = map.get(plainText);
                                        // A missing or empty signature for any input fails the
                                        // whole batch. The signatures gathered so far are replaced
                                        // with error entries in onPostExecute.
                                        if (StringUtils.isEmpty(signData)) {
                                            success = false;
                                            errorMsg = String.format("%s签名结果未返回", plainText);
                                            return null;
                                        }
                                        SignResult signResult = new SignResult(plainText, signData, "");
                                        signResultList.add(signResult);
                                    }
                                } else {
                                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                }
                            } catch (Exception e) {
                                // An exception marks the batch failed even if some results were
                                // already added. onPostExecute then rebuilds the list from the
                                // inputs, so no partial success leaks out.
                                success = false;
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(module, e, "BatchSignature error, requestId = %s errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (success) {
                                LOG.info(Module.SHENSI, "BatchSignature success, requestId = %s, signResults = %s",
                                        requestId, signResultList);
                            } else {
                                errorMsg = String.format("签名失败 [%s]", errorMsg);
                                // Clearing first drops partial successes, so a failure never
                                // returns a mix of signed and unsigned items.
                                signResultList.clear();
                                for (String plainText : plainTextList) {
                                    SignResult signResult = new SignResult(plainText, "", errorMsg);
                                    signResultList.add(signResult);
                                }
                                LOG.warning(Module.SHENSI, "BatchSignature failed, requestId = %s, " +
                                        "signResults = %s, errorMsg = %s", requestId, signResultList, errorMsg);
                            }
                            handler.onBatchSignatureComplete(signResultList);
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    // Ticket failure is reported per item with an empty signature and the
                    // unwrapped ticket message, keeping the one-result-per-input rule.
                    List<SignResult> signResultList = new ArrayList<>();
                    for (String plainText : plainTextList) {
                        SignResult signResult = new SignResult(plainText, "", errorMsg);
                        signResultList.add(signResult);
                    }
                    handler.onBatchSignatureComplete(signResultList);
                }
            }
        });
    }

    /**
     * Verifies one signature with a ticket: SM2 through JniDoeVerSign, every other algorithm
     * through JniDoeRSAVerSign with the flag as 1 or 0. Success means a native return of exactly
     * 0. A non-zero native code is not translated here, so the handler gets a null message in that
     * case. Only an exception or a ticket failure supplies text.
     */
    @Override
    @SuppressLint("StaticFieldLeak")
    public void verifySignature(String requestId, EnumAlgorithm algorithm, SecurityUser user,
                                String signId, String plainText, String signdata, boolean isSM3PreProcess,
                                ISecurityResultHandler handler) {
        requestTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                super.onRequestTicketCompleted(success, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        // Starts at -1 so that the exception path, which never stores a code,
                        // counts as failure in onPostExecute.
                        private int errorCode = -1;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // user must be non-null, because its getCaUserId is read in the log
                            // call before the try block.
                            Module module = Module.SHENSI;
                            LOG.info(module, "VerifySignature begin, requestId = %s, algorithm = %s, shieldId = %s, " +
                                            "signId = %s, plainText = %s, signdata = %s, isSM3PreProcess = %s", requestId,
                                    algorithm, user.getCaUserId(), signId, plainText, signdata, isSM3PreProcess);
                            try {
                                if (algorithm == EnumAlgorithm.SM2) {
                                    errorCode = DoeApi.JniDoeVerSign(ticket, signId, signdata, plainText,
                                            isSM3PreProcess);
                                } else {
                                    errorCode = DoeApi.JniDoeRSAVerSign(ticket, signId, signdata, plainText,
                                            isSM3PreProcess ? 1 : 0);
                                }
                                LOG.info(module, "VerifySignature completed, requestId = %s, errorCode = %s",
                                        requestId, errorCode);
                            } catch (Exception e) {
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(module, e, "VerifySignature error, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            boolean success = errorCode == 0;
                            if (success) {
                                LOG.info(Module.SHENSI, "VerifySignature success, requestId = %s", requestId);
                            } else {
                                LOG.warning(Module.SHENSI, "VerifySignature failed, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            handler.onVerifySignatureComplete(success, errorMsg);
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    handler.onVerifySignatureComplete(false, errorMsg);
                }
            }
        });
    }

    /**
     * Returns the same object as getShenSiConfiguration, seen through the IConfiguration
     * interface.
     */
    @Override
    public IConfiguration getConfiguration() {
        return getShenSiConfiguration();
    }

    /**
     * Clears the shared ticket and label caches for all instances, so the next requestTicket and
     * getServerUserKey go to the server. Requests still in flight are not cancelled, and their
     * success callbacks can fill the caches again.
     */
    @Override
    public void clearCache() {
        cachedServerUserKeyLabel = null;
        cacheTicket = null;
        cacheTicketTime = 0L;
    }

    /**
     * Checks a shield's SM2 certificate end to end. It fetches the shield's SM2 entry, encrypts a
     * fixed sample with its public key, then decrypts with the entry's key label and lic token and
     * compares the result with the sample. When the global switch is off, the handler reports
     * success at once and nothing is checked. A failure at any stage reaches the handler with that
     * stage's message.
     */
    @Override
    public void encAndDecTest(String requestId, @Optional String shieldId,
                              @Optional String sourceText, SecurityUser user,
                              ISecurityResultHandler handler) {
        if (!SecurityConfigUtil.isEnableApplyCertEncDec()) {
            LOG.warning(Module.SHENSI, "encAndDec4ApplyCert, requestId = %s, shieldId = %s, " +
                    "enableApplyCertEncDec = false", requestId, shieldId);
            handler.onEncAndDecTestComplete(true, "");
            return;
        }

        queryShield(requestId, shieldId, new QueryShieldCallback() {
            @Override
            public void onQueryShieldCallback(boolean success, ShieldInfo sM2Info,
                                              String errorMsg) {
                if (success) {
                    // The literal here must equal the one passed later as srcText, because success
                    // is an exact string comparison between that literal and the decrypted text.
                    publicKeyEncData(requestId, EnumAlgorithm.SM2, sM2Info.getPubKey(),
                            "YWJj",
                            new SimpleSecurityResultHandler() {
                                @Override
                                public void onPublicKeyEncDataComplete(boolean success, String errorMsg,
                                                                       String cipherText) {
                                    super.onPublicKeyEncDataComplete(success, errorMsg, cipherText);
                                    if (success) {
                                        // The decrypt step uses a SecurityUser rebuilt from the
                                        // shield record's CA ids rather than the caller's user.
                                        SecurityUser user = new SecurityUser(sM2Info.getCaId());
                                        user.setCaUserId(sM2Info.getCaUserId());
                                        executeLoopDecTest(requestId, "YWJj",
                                                cipherText, sM2Info, user, handler);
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
     * 按配置的次数和间隔循环执行解密测试
     */
    private void executeLoopDecTest(String requestId, String srcText, String cipherText, ShieldInfo sM2Info,
                                    SecurityUser user, ISecurityResultHandler handler) {
        // Reads the test retry settings from the main configuration and starts the first attempt.
        // A missing configuration gives error [1], and a count of exactly 0 gives error [2], both
        // without decrypting. Any other count starts executeDecTest at attempt 1. A negative count
        // still allows that one attempt, since the retry test is currentCount < maxCount. The end
        // log is written once the first attempt has been started, not when testing finishes.
        Module module = Module.SHENSI;
        LOG.info(module, "executeLoopDecTest begin, requestId=%s", requestId);
        ShensiImplModel model = getShensiImplModel();
        if (model == null) {
            LOG.info(module, "executeLoopDecTest, requestId = %s, 证书校验出错了[1]", requestId);
            handler.onEncAndDecTestComplete(false, "证书校验出错了[1]");
            return;
        }
        Integer encAndDecTestMaxCount = model.getEncAndDecTestMaxCount();
        Integer encAndDecTestInterval = model.getEncAndDecTestInterval();
        // Only exactly 0 is rejected here. Unboxing the configured Integer happens in this
        // comparison.
        if (encAndDecTestMaxCount == 0) {
            LOG.info(module, "executeLoopDecTest, requestId = %s, 证书校验出错了[2]", requestId);
            handler.onEncAndDecTestComplete(false, "证书校验出错了[2]");
            return;
        }
        executeDecTest(1, encAndDecTestMaxCount, encAndDecTestInterval, requestId, srcText, cipherText, sM2Info,
                user, handler);
        LOG.info(module, "executeLoopDecTest end, requestId=%s", requestId);
    }

    /**
     * 执行一次解密测试，失败且未达最大次数时延迟后重试
     */
    private void executeDecTest(int currentCount, int maxCount, int interval, String requestId, String srcText,
                                String cipherText, ShieldInfo sM2Info, SecurityUser user,
                                ISecurityResultHandler handler) {
        // One attempt calls decryptData, which fetches a ticket and retries the native call
        // through loopDecryptData. The total native attempts can therefore reach
        // encAndDecTestMaxCount × decryptRetryMaxCount, for example 3 × 2 = 6. Success needs the
        // decryption to succeed and equal srcText exactly. Otherwise the method reschedules itself
        // after interval seconds until currentCount reaches maxCount, then reports the last error
        // message.
        LOG.info(Module.SHENSI, "executeDecTest 第%s次测试开始, requestId = %s", currentCount, requestId);
        decryptData(requestId, sM2Info.getKeyLable(), sM2Info.getLicToken(), sM2Info.getCaId(), EnumAlgorithm.SM2,
                user, cipherText, new SimpleSecurityResultHandler() {
                    @Override
                    public void onDecryptDataComplete(boolean success, String errorMsg, String plainText) {
                        super.onDecryptDataComplete(success, errorMsg, plainText);
                        // A successful decryption that returns different text counts as a failed
                        // attempt. If that happens on the last attempt, the reported message is
                        // the empty one from the successful decryptData call.
                        if (success && srcText.equals(plainText)) {
                            LOG.info(Module.SHENSI, "executeLoopDecTest 测试成功，停止循环, requestId = %s",
                                    requestId);
                            handler.onEncAndDecTestComplete(true, "");
                        } else if (currentCount < maxCount) {
                            // postDelayed on a main-looper Handler schedules the next attempt
                            // without blocking any thread. The delay is interval seconds, so 5
                            // becomes 5000 ms. Each retry creates its own Handler, and no
                            // reference to it is kept.
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    executeDecTest(currentCount + 1, maxCount, interval, requestId, srcText,
                                            cipherText, sM2Info, user, handler);
                                }
                            }, interval * 1000);
                        } else {
                            LOG.info(Module.SHENSI, "executeDecTest 测试结束, requestId = %s", requestId);
                            handler.onEncAndDecTestComplete(false, errorMsg);
                        }
                    }
                });
    }

    /**
     * 查询盾信息，取出SM2证书信息
     */
    private void queryShield(String requestId, String shieldId, QueryShieldCallback callback) {
        // Posts the shield id with certificateType "3". On success it searches
        // cloudShieldSummary.userCa for the first entry whose caType is 3. A missing object at any
        // level, a parse exception or no matching entry all end in a failure wrapped as "查询盾信息失败
        // [...]". A transport or server error uses the response message, or a generic one, inside
        // the same wrapper. The request is built with retryCount 2 and SimpleNetRetryRule.
        LOG.info(Module.SHENSI, "queryShield begin, requestId = %s, shieldId = %s", requestId, shieldId);
        String url = getShenSiConfiguration().getQueryShieldUrl();
        Map<String, String> map = new HashMap<>();
        map.put("shieldId", shieldId);
        map.put("certificateType", "3");
        String params = JsonUtil.toJSONString(map);
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("queryShield")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // Removing the Net first releases it from apiList before any parsing or
                        // callback work runs.
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            ShieldInfo sm2Info = null;
                            String errorMsg = null;
                            try {
                                JSONObject object = JSON.parseObject(response.getRawString());
                                if (object != null) {
                                    JSONObject summary = object.getJSONObject("cloudShieldSummary");
                                    if (summary != null) {
                                        JSONArray userCaArray = summary.getJSONArray("userCa");
                                        if (userCaArray != null) {
                                            for (int i = 0; i < userCaArray.size(); i++) {
                                                ShieldInfo shieldInfo = userCaArray.getObject(i, ShieldInfo.class);
                                                // Null entries are skipped. Only the first entry
                                                // with caType 3 is used, and any later matching
                                                // entry is ignored.
                                                if (shieldInfo != null && shieldInfo.getCaType() == 3) {
                                                    sm2Info = shieldInfo;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                LOG.warning(Module.SHENSI, e, "queryShield error, requestId = %s, shieldId = %s",
                                        requestId, shieldId);
                                errorMsg = "解析JSON出错";
                                sm2Info = null;
                            }
                            // sm2Info is non-null only when an entry matched, so success is
                            // decided by the search result, not by the absence of an exception.
                            if (sm2Info != null) {
                                LOG.warning(Module.SHENSI, "queryShield success, requestId = %s, shieldId = %s, " +
                                        "sm2Info = %s", requestId, shieldId, sm2Info);
                                callback.onQueryShieldCallback(true, sm2Info, "");
                            } else {
                                // errorMsg is set only by the parse exception. Otherwise a fixed
                                // message saying the shield info was not returned correctly is
                                // used.
                                if (StringUtils.isEmpty(errorMsg)) {
                                    errorMsg = "未正确返回盾信息";
                                }
                                LOG.warning(Module.SHENSI, "queryShield failed, requestId = %s, shieldId = %s, " +
                                        "errorMsg = %s", requestId, shieldId, errorMsg);
                                callback.onQueryShieldCallback(false, null,
                                        String.format("查询盾信息失败 [%s]", errorMsg));
                            }
                        } else {
                            String errorMsg;
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "queryShield failed, requestId = %s, shieldId = %s, " +
                                    "errorMsg = %s", requestId, shieldId, errorMsg);
                            callback.onQueryShieldCallback(false, null,
                                    String.format("查询盾信息失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * Decrypts with the personal sign key. usePersonalSignRequest supplies the lic token and sign
     * key label, which then serve as licToken and keyLabel for an SM2 decryptData with an empty CA
     * id and a SecurityUser with an empty id. If the request fails, or either value is null or
     * empty, the handler fails with the request's message. That message is empty when the request
     * itself succeeded but a field was missing.
     */
    public void decryptWithPersonalSignKey(String requestId, String cipherText,
                                           ISecurityResultHandler handler) {
        LOG.info(Module.SHENSI, "decryptWithPersonalSignKey, requestId = %s, cipherText = %s", requestId, cipherText);
        usePersonalSignRequest(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetSignLictokenCompleted(boolean success, String errorMsg, String licToken, String signPubKey, String signKeyLabel) {
                if (!success || licToken == null || StringUtils.isEmpty(licToken) || signKeyLabel == null || StringUtils.isEmpty(signKeyLabel)) {
                    handler.onDecryptDataComplete(false, errorMsg, "");
                    return;
                }
                SecurityUser user = new SecurityUser("");
                decryptData(requestId, signKeyLabel,
                        licToken, "", EnumAlgorithm.SM2,
                        user, cipherText,
                        handler);
            }
        });
    }

    /**
     * Synchronously deletes a fixed folder under Download on external storage, named DoeFile or,
     * for the GUIZHOU app type, DoeFile_guizhou. It returns false if the folder does not exist,
     * otherwise whether it is gone after the recursive delete. The path is built here and does not
     * depend on the directory passed to JniDoeSetDir in initSDK.
     */
    public boolean deleteDoeFile(String requestId) {
        Module module = Module.SHENSI;
        LOG.warning(module, "deleteDoeFile begin, requestId = %s", requestId);
        String doeDirName = "DoeFile";
        if (AppTypeUtil.getAppType() == EnumAppType.GUIZHOU) {
            doeDirName = "DoeFile_guizhou";
        }
        File file = new File(Environment.getExternalStorageDirectory(),
                String.format("Download/%s", doeDirName));
        if (!file.exists()) {
            String errorMsg = "DoeFile文件不存在";
            LOG.warning(module, "deleteDoeFile failed, requestId = %s, errorMsg = %s",
                    requestId, errorMsg);
            return false;
        }
        deleteFile(file);
        // The outcome is judged by existence after deletion, because deleteFile ignores the result
        // of each individual delete.
        boolean success = !file.exists();
        LOG.warning(module, "deleteDoeFile completed, requestId = %s, delSuccess = %s",
                requestId, success);
        return success;
    }

    /**
     * 递归删除文件夹
     *
     * @param file
     */
    private void deleteFile(File file) {
        // listFiles returns null for a non-directory or on an I/O error. The empty-array fallback
        // lets such an argument go straight to the final delete. Files are deleted first and
        // subdirectories are emptied recursively, so each directory is empty by the time its own
        // delete runs.
        File[] subFiles = file.listFiles();
        for (File subFile : subFiles != null ? subFiles : new File[0]) {
            if (subFile.isFile()) {
                subFile.delete();
            } else if (subFile.isDirectory()) {
                deleteFile(subFile);
            }
        }
        file.delete();
    }

    /**
     * Checks that the server-registered user key works on this device. It gets the key's public
     * key, encrypts a fixed sample with it, decrypts through the native user key, and requires the
     * same text back. A fresh requestId is taken from the current time in milliseconds. Each
     * failing stage reports its own message to the callback.
     */
    public void checkExistKeylabelUsable(IShenSiCallback callback) {
        String requestId = String.valueOf(System.currentTimeMillis());
        LOG.warning(Module.SHENSI, "checkExistKeylabelUsable begin, requestId = %s", requestId);
        getUserPubkey(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetUserPubkeyCompleted(boolean success, String errorMsg,
                                                 String userkeylablePubKey) {
                if (success) {
                    if (StringUtils.isNotEmpty(userkeylablePubKey)) {
                        // syncSM2KeyEncrypt blocks. Here it runs inside the getUserPubkey
                        // callback, which arrives from onPostExecute on the main thread.
                        ShenSiSM2EncResult encryptResult = syncSM2KeyEncrypt(requestId, userkeylablePubKey, "YWJj");
                        if (encryptResult != null) {
                            // A result object is also returned for native failures, so the code
                            // must be checked. A null result means an exception was caught inside
                            // syncSM2KeyEncrypt.
                            if (encryptResult.getResultCode() == 0) {
                                userKeylabelDecrypt(requestId, encryptResult.getCipherData(), new SimpleShenSiCallback() {
                                    @Override
                                    public void onUserKeylabelDecryptCompleted(boolean success, String errorMsg, String plainData) {
                                        if (success) {
                                            // The literal compared here must equal the sample
                                            // encrypted above. The check is an exact string
                                            // comparison of the returned plain data.
                                            if ("YWJj".equals(plainData)) {
                                                LOG.info(Module.SHENSI, "checkExistKeylabelUsable success, requestId = %s, plainData = %s", requestId, plainData);
                                                callback.onCheckExistKeylabelUsableCompleted(true, "");
                                            } else {
                                                LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errorMsg = [解密的明文不一致], plainData = %s", requestId, plainData);
                                                callback.onCheckExistKeylabelUsableCompleted(false, "解密的明文不一致");
                                            }
                                        } else {
                                            LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errorMsg = [%s]", requestId, errorMsg);
                                            callback.onCheckExistKeylabelUsableCompleted(false, errorMsg);
                                        }
                                    }
                                });
                            } else {
                                LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errCode = %s, errorMsg = [%s]", requestId, encryptResult.getResultCode(), encryptResult.getErrorMsg());
                                callback.onCheckExistKeylabelUsableCompleted(false, encryptResult.getErrorMsg());
                            }
                        } else {
                            LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errorMsg = [sm2加密失败]", requestId);
                            callback.onCheckExistKeylabelUsableCompleted(false, "sm2加密失败");
                        }
                    } else {
                        LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errorMsg = [keylable获取公钥为空]", requestId);
                        callback.onCheckExistKeylabelUsableCompleted(false, "keylable获取公钥为空");
                    }
                } else {
                    LOG.warning(Module.SHENSI, "checkExistKeylabelUsable failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
                    callback.onCheckExistKeylabelUsableCompleted(false, errorMsg);
                }
            }
        });
    }

    /**
     * 同步运行的sm2公钥加密
     *
     * @param requestId
     * @param userkeylablePubKey 公钥
     * @param plainData          明文数据，base64格式
     * @return
     */
    public ShenSiSM2EncResult syncSM2KeyEncrypt(String requestId, String userkeylablePubKey, String plainData) {
        // Calls JniDoeSm2KeyEncrypt on the calling thread and wraps the cipher text, the
        // translated message and the raw code in one result. The message is computed even for code
        // 0. It returns null only when an exception is thrown. Unlike publicKeyEncData, no ticket
        // or network request is involved.
        Module module = Module.SHENSI;
        LOG.info(module, "syncSM2KeyEncrypt begin, requestId = %s, pubkey = %s, plainData = %s", requestId, userkeylablePubKey, "******");
        try {
            RetCipherData retCipherData = new RetCipherData();
            int errorCode = DoeApi.JniDoeSm2KeyEncrypt(userkeylablePubKey, plainData, retCipherData);
            String errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
            String cipherData = retCipherData.CipherData;
            ShenSiSM2EncResult encResult = new ShenSiSM2EncResult(cipherData, errorMsg, errorCode);
            LOG.info(module, "syncSM2KeyEncrypt completed, requestId = %s, result = %s", requestId, encResult.toString());
            return encResult;
        } catch (Exception e) {
            LOG.warning(Module.SHENSI, e, "syncSM2KeyEncrypt error, requestId = %s, errorMsg = %s",
                    requestId, String.format("发生异常 %s", e.getMessage()));
            return null;
        }
    }

    /**
     * 获取用户本地秘钥公钥
     *
     * @param requestId
     * @param callback
     */
    @SuppressLint("StaticFieldLeak")
    public void getUserPubkey(String requestId, IShenSiCallback callback) {
        // Needs both the server user key label and a ticket, then reads that key's public key with
        // JniDoeGetUserKeyPubKey on the pool. The callback gets the key on success. Any failure,
        // including a label or ticket failure, gives "" plus a message wrapped as "获取userkeylable
        // pubkey失败 [...]".
        LOG.info(Module.SHENSI, "getUserPubkey begin, requestId = %s", requestId);
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel, String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        private boolean success = false;
                        private String pubkey;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            Module module = Module.SHENSI;
                            LOG.info(module, "getUserPubkey begin, requestId = %s", requestId);
                            try {
                                RetPubKey retPubKey = new RetPubKey();
                                int errorCode = DoeApi.JniDoeGetUserKeyPubKey(ticket, serverUserKeyLabel, retPubKey);
                                LOG.info(module, "getUserPubkey completed, requestId = %s, errorCode = %s",
                                        requestId, errorCode);
                                if (errorCode == 0) {
                                    success = true;
                                    pubkey = retPubKey.PubKey;
                                } else {
                                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                    // "" rather than null keeps the public key argument non-null
                                    // on every failure path.
                                    pubkey = "";
                                }
                            } catch (Exception e) {
                                success = false;
                                pubkey = "";
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(Module.SHENSI, e, "getUserPubkey error, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (success) {
                                LOG.info(Module.SHENSI, "getUserPubkey success, requestId = %s", requestId);
                                callback.onGetUserPubkeyCompleted(true, "", pubkey);
                            } else {
                                LOG.warning(Module.SHENSI, "getUserPubkey failed, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                                callback.onGetUserPubkeyCompleted(false, String.format("获取userkeylable pubkey失败 [%s]",
                                        errorMsg), pubkey);
                            }
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    LOG.warning(Module.SHENSI, "getUserPubkey failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    callback.onGetUserPubkeyCompleted(false, String.format("获取userkeylable pubkey失败 [%s]",
                            errorMsg), "");
                }
            }
        });
    }

    /**
     * 用户密钥解密
     *
     * @param requestId  请求id
     * @param cipherData 密文
     * @param callback   结果回调
     */
    @SuppressLint("StaticFieldLeak")
    public void userKeylabelDecrypt(String requestId, String cipherData, IShenSiCallback callback) {
        // Same shape as getUserPubkey: label and ticket first, then JniDoeUserKeyDecrypt of the
        // given cipher text with the server user key on the pool. The plain data goes back to the
        // callback exactly as the library returns it. Every failure gives "" and a message wrapped
        // as "userkeylabel解密失败 [...]".
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel, String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        private boolean success = false;
                        private String plainData;//base64明文数据
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            Module module = Module.SHENSI;
                            LOG.info(module, "userKeylabelDecrypt begin, requestId = %s, cipherData = %s", requestId, cipherData);
                            try {
                                RetPlainData retPlainData = new RetPlainData();
                                int errorCode = DoeApi.JniDoeUserKeyDecrypt(ticket, serverUserKeyLabel, cipherData, retPlainData);
                                LOG.info(module, "userKeylabelDecrypt completed, requestId = %s, errorCode = %s",
                                        requestId, errorCode);
                                if (errorCode == 0) {
                                    success = true;
                                    plainData = retPlainData.PlainData;
                                } else {
                                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                    plainData = "";
                                }
                            } catch (Exception e) {
                                success = false;
                                plainData = "";
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(Module.SHENSI, e, "userKeylabelDecrypt error, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (success) {
                                LOG.info(Module.SHENSI, "userKeylabelDecrypt success, requestId = %s", requestId);
                                callback.onUserKeylabelDecryptCompleted(true, "", plainData);
                            } else {
                                LOG.warning(Module.SHENSI, "userKeylabelDecrypt failed, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                                callback.onUserKeylabelDecryptCompleted(false, String.format("userkeylabel解密失败 [%s]",
                                        errorMsg), "");
                            }
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    LOG.warning(Module.SHENSI, "userKeylabelDecrypt failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    callback.onUserKeylabelDecryptCompleted(false, String.format("userkeylabel解密失败 [%s]",
                            errorMsg), "");
                }
            }
        });
    }

    /**
     * 发送恢复用户密钥的验证码
     *
     * @param requestId   请求id
     * @param phoneNumber 接收验证码的手机号
     * @param callback    恢复用户密钥的回调
     */
    @SuppressLint("StaticFieldLeak")
    public void sendRestoreUserKeyCode(String requestId, String phoneNumber, IShenSiCallback callback) {
        // Asks the native library to generate a restore code for the server user key, addressed to
        // the given phone number. Success passes a null message. A label or ticket failure passes
        // that error unwrapped, while a native failure is wrapped as "发送恢复用户密钥的验证码失败 [...]".
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel,
                                                             String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    @SuppressLint("StaticFieldLeak")
                    AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
                        private boolean success = false;
                        private String errorMsg;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            LOG.info(Module.SHENSI, "SendRestoreCode begin, requestId = %s, ticket = %s, " +
                                            "serverUserKeyLabel = %s, phoneNumber = %s", requestId, "******",
                                    serverUserKeyLabel, phoneNumber);
                            try {
                                int errorCode = DoeApi.JniDoeGenUserKeyRestoreCode(ticket, serverUserKeyLabel,
                                        phoneNumber);
                                if (errorCode == 0) {
                                    success = true;
                                } else {
                                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                                }
                            } catch (Exception e) {
                                success = false;
                                errorMsg = String.format("发生异常 %s", e.getMessage());
                                LOG.warning(Module.SHENSI, e, "SendRestoreCode error, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (success) {
                                LOG.info(Module.SHENSI, "SendRestoreCode success, requestId = %s", requestId);
                                callback.onSendRestoreUserKeyCodeCompleted(true, null);
                            } else {
                                LOG.warning(Module.SHENSI, "SendRestoreCode failed, requestId = %s, errorMsg = %s",
                                        requestId, errorMsg);
                                callback.onSendRestoreUserKeyCodeCompleted(false, String.format("发送恢复用户密钥的验证码失败 [%s]",
                                        errorMsg));
                            }
                        }
                    };
                    task.executeOnExecutor(THREAD_POOL_DEFAULT);
                } else {
                    callback.onSendRestoreUserKeyCodeCompleted(false, errorMsg);
                }
            }
        });
    }

    /**
     * 恢复用户秘钥，本地已存在时直接返回成功
     *
     * @param requestId   请求id
     * @param phoneNumber 接收验证码的手机号
     * @param code        验证码
     * @param password    备份密码
     * @param callback    恢复用户秘钥回调
     */
    public void restoreUserKey(String requestId, String phoneNumber, String code, String password,
                               IShenSiCallback callback) {
        // Restoring is skipped when the key already exists locally. The local status check chooses
        // between reporting success (EXIST), reporting the query failure (QUERY_FAIL) and calling
        // directRestoreUserKey (NOT_EXIST). The code and password reach the native library only
        // when the local key is missing.
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel, String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    checkLocalUserKeyStatus(requestId, ticket, serverUserKeyLabel, new SimpleShenSiCallback() {
                        @Override
                        public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus status, String localUserKeyLabel, String errorMsg) {
                            super.onGetLocalUserKeyCompleted(status, localUserKeyLabel, errorMsg);
                            switch (status) {
                                case EXIST:
                                    callback.onRestoreUserKeyCompleted(true, "");
                                    break;
                                case QUERY_FAIL:
                                    callback.onRestoreUserKeyCompleted(false, errorMsg);
                                    break;
                                case NOT_EXIST:
                                    directRestoreUserKey(requestId, ticket, serverUserKeyLabel,
                                            phoneNumber, code, password, callback);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                } else {
                    callback.onRestoreUserKeyCompleted(false, errorMsg);
                }
            }
        });
    }

    /**
     * 直接恢复用户秘钥
     *
     * @param requestId          请求id
     * @param ticket             ticket
     * @param serverUserKeyLabel 服务器返回的用户标识
     * @param phoneNumber        接收验证码的手机号
     * @param code               验证码
     * @param password           备份密码
     * @param shenSiCallback     回调
     */
    @SuppressLint("StaticFieldLeak")
    private void directRestoreUserKey(String requestId, String ticket,
                                      String serverUserKeyLabel, String phoneNumber, String code,
                                      String password, IShenSiCallback shenSiCallback) {
        // Runs JniDoeGenRestoreUserKey with the ticket, label, code and password on the pool. Any
        // non-zero code or exception becomes a message wrapped as "恢复用户密钥失败 [...]". Success passes
        // an empty message.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private boolean success = false;
            private String errorMsg;

            @Override
            protected Void doInBackground(Void... voids) {
                LOG.info(Module.SHENSI, "RestoreUserKey begin, requestId = %s, ticket = %s, " +
                                "serverUserKeyLabel = %s, phoneNumber = %s, code = %s, password = %s",
                        requestId, "******", serverUserKeyLabel, phoneNumber, "******", "******");
                try {
                    int errorCode = DoeApi.JniDoeGenRestoreUserKey(ticket, serverUserKeyLabel, code, password);
                    if (errorCode == 0) {
                        success = true;
                    } else {
                        errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                    }
                } catch (Exception e) {
                    success = false;
                    errorMsg = String.format("发生异常 %s", e.getMessage());
                    LOG.warning(Module.SHENSI, e, "RestoreUserKey error, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (success) {
                    LOG.info(Module.SHENSI, "RestoreUserKey success, requestId = %s", requestId);
                    shenSiCallback.onRestoreUserKeyCompleted(true, "");
                } else {
                    LOG.warning(Module.SHENSI, "RestoreUserKey failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    shenSiCallback.onRestoreUserKeyCompleted(false,
                            String.format("恢复用户密钥失败 [%s]",
                                    errorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * 创建用户本地密钥，服务器已有密钥标识时只查询本地状态
     *
     * @param requestId 请求id
     * @param callback  回调
     */
    public void createUserKey(String requestId, IShenSiCallback callback) {
        // Ensures a user key exists without creating a second one the server already knows. A
        // non-empty local user id is required. The server label is fetched with notNull false, so
        // "no label yet" arrives as success with an empty label. When a label exists, only the
        // local status is checked and reported, even NOT_EXIST, and nothing is created. Without a
        // label, a new key is created, its label saved to the server, phone backup started, and
        // EXIST reported with the new label.
        String userId = AuthManager.getUserId();
        if (StringUtils.isEmpty(userId)) {
            LOG.warning(Module.SHENSI, "createUserKey failed, requestId = %s, errorMsg = %s",
                    requestId, "本地userId为空");
            callback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", "本地userId为空");
            return;
        }
        // The label lookup comes before the ticket request, so a server error aborts before any
        // ticket is fetched.
        getServerUserKey(requestId, false, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyCompleted(boolean success, String userKeyLabel, String errorMsg) {
                super.onGetServerUserKeyCompleted(success, userKeyLabel, errorMsg);
                if (!success) {
                    callback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", errorMsg);
                    return;
                }
                requestTicket(requestId, new SimpleShenSiCallback() {
                    @Override
                    public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                        super.onRequestTicketCompleted(success, ticket, errorMsg);
                        if (!success) {
                            callback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", errorMsg);
                            return;
                        }
                        // A non-empty label means the server already has a key for this user. The
                        // remaining question is only whether it is present on this device.
                        if (StringUtils.isNotEmpty(userKeyLabel)) {
                            checkLocalUserKeyStatus(requestId, ticket, userKeyLabel, new SimpleShenSiCallback() {
                                @Override
                                public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus status,
                                                                       String localUserKeyLabel, String errorMsg) {
                                    super.onGetLocalUserKeyCompleted(status, localUserKeyLabel, errorMsg);
                                    callback.onCreateUserKeyCompleted(status, localUserKeyLabel, errorMsg);
                                }
                            });
                        } else {
                            createUserKeyNoCheck(requestId, ticket, new SimpleShenSiCallback() {
                                @Override
                                public void onCreateUserKeyCompleted(EnumUserKeyExistStatus existStatus,
                                                                     String userKey, String errorMsg) {
                                    super.onCreateUserKeyCompleted(existStatus, userKey, errorMsg);
                                    // Only EXIST with a label continues. createUserKeyNoCheck
                                    // never returns NOT_EXIST, so any other status here is its
                                    // QUERY_FAIL with a message, passed on unchanged.
                                    if (existStatus != EnumUserKeyExistStatus.EXIST) {
                                        callback.onCreateUserKeyCompleted(existStatus, userKey, errorMsg);
                                        return;
                                    }
                                    // Saves with an empty backup list, and phones are added
                                    // afterwards by autoBackupPhone. The label cache is not set
                                    // here, so the next getServerUserKey still goes to the server.
                                    saveUserKeyToServer(requestId, userKey, new ArrayList<>(), new SimpleShenSiCallback() {
                                        @Override
                                        public void onSaveUserKeyToServerCompleted(boolean success, String errorMsg) {
                                            super.onSaveUserKeyToServerCompleted(success, errorMsg);
                                            if (success) {
                                                // Not awaited: the backup's outcome is only logged,
                                                // and the caller is told EXIST immediately.
                                                autoBackupPhone(requestId, userId, ticket, userKey);
                                                callback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.EXIST, userKey, "");
                                            } else {
                                                callback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", errorMsg);
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * 直接创建用户本地密钥，不检查是否已存在
     *
     * @param requestId      请求id
     * @param ticket         ticket
     * @param shenSiCallback 回调
     */
    @SuppressLint("StaticFieldLeak")
    final void createUserKeyNoCheck(String requestId, String ticket, IShenSiCallback shenSiCallback) {
        // Creates a fresh local user key with JniCreateUserKey, with no check for an existing one,
        // and returns its label. A zero code with an empty label also fails. Success is reported
        // as EXIST, and every failure as QUERY_FAIL with an empty label and a message wrapped as
        // "创建用户本地密钥失败 [...]".
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private int errorCode;
            private String errorMsg;
            private String userKey;

            @Override
            protected Void doInBackground(Void... voids) {
                LOG.info(Module.SHENSI, "CreateUserKeyNoCheck begin, requestId = %s, ticket = %s", requestId, "******");
                try {
                    RetUserLabel retUserLabel = new RetUserLabel();
                    errorCode = DoeApi.JniCreateUserKey(ticket, retUserLabel);
                    if (errorCode == 0) {
                        if (StringUtils.isNotEmpty(retUserLabel.userKeyLabel)) {
                            userKey = retUserLabel.userKeyLabel;
                        } else {
                            errorMsg = "userKeyLabel为空";
                        }
                    } else {
                        // Unlike the other native failures here, the code is reported as its plain
                        // decimal string rather than through getShenSiErrorMsg.
                        errorMsg = String.valueOf(errorCode);
                    }
                } catch (Exception e) {
                    userKey = null;
                    errorMsg = String.format("发生异常 %s", e.getMessage());
                    LOG.warning(Module.SHENSI, e, "CreateUserKeyNoCheck error, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (errorCode == 0 && StringUtils.isNotEmpty(userKey)) {
                    LOG.info(Module.SHENSI, "CreateUserKeyNoCheck success, requestId = %s, userKey = %s",
                            requestId, userKey);
                    shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.EXIST, userKey, "");
                } else {
                    LOG.warning(Module.SHENSI, "CreateUserKeyNoCheck failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    shenSiCallback.onCreateUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "",
                            String.format("创建用户本地密钥失败 [%s]", errorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * 保存用户密钥标识到服务器
     *
     * @param requestId      请求id
     * @param userKey        用户密钥标识
     * @param backInfoList   备份信息
     * @param shenSiCallback 回调
     */
    @SuppressLint("StaticFieldLeak")
    final void saveUserKeyToServer(String requestId, String userKey, List<BSCloudShieldLKBackupInfo> backInfoList,
                                   IShenSiCallback shenSiCallback) {
        // Posts the label and the backup list as JSON. Success needs a Success transport result
        // and server code 0, and the body is not read. Success passes a null message. Failure
        // wraps the response message, or a generic one, as "保存密钥标识到服务器失败 [...]".
        LOG.info(Module.SHENSI, "SaveUserKeyToServer begin, requestId = %s, userKey = %s, backInfoList = %s",
                requestId, userKey, backInfoList);
        String url = getShenSiConfiguration().getSaveUserKeyToServerUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("userKeyLabel", userKey);
        map.put("backInfoList", backInfoList);
        String params = JsonUtil.toJSONString(map);
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("saveUserKeyToServerApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0) {
                            LOG.info(Module.SHENSI, "SaveUserKeyToServer success, requestId = %s", requestId);
                            shenSiCallback.onSaveUserKeyToServerCompleted(true, null);
                        } else {
                            String errorMsg;
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "SaveUserKeyToServer failed, requestId = %s, " +
                                            "errorMsg = %s, rawString = %s", requestId, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onSaveUserKeyToServerCompleted(false,
                                    String.format("保存密钥标识到服务器失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 启动创建用户个人签名秘钥功能
     *
     * @param requestId    请求id
     * @param userkeyLabel 本地用户秘钥
     * @param callback     创建用户个人签名秘钥回调
     */
    @SuppressLint("StaticFieldLeak")
    public void createPersonalSignKey(String requestId, String userkeyLabel, IShenSiCallback callback) {
        // Gives the user a personal sign key. An existing sign public key on the server ends the
        // chain successfully. Otherwise the chain fetches a ticket, builds a sign key request from
        // userkeyLabel, and registers it through initPersonalSignRequest to get authInfos and
        // authId. It then applies for a certificate with authId as the order id and an empty
        // company id, and authorizes it through authCA with isCloudAuth false. applyCert produces
        // and reports a second sign key request from the server label. Any step's failure ends the
        // chain with its message.
        Module module = Module.SHENSI;
        LOG.info(module, "createPersonalSignKey requestId = %s, userkeyLabel = %s", requestId, userkeyLabel);
        if (StringUtils.isEmpty(userkeyLabel)) {
            String errorMsg = "[userkeyLabel为空]";
            LOG.info(module, "createPersonalSignKey requestId = %s, %s", requestId, errorMsg);
            callback.onCreateSignKeyCompleted(false, errorMsg);
            return;
        }
        // A failed lookup counts as "not existing", so a network error here leads to an attempt to
        // create a key.
        checkSignPubKeyExist(requestId, new SimpleShenSiCallback() {
            @Override
            public void onCheckSignPubKeyExist(boolean isExist) {
                super.onCheckSignPubKeyExist(isExist);
                if (isExist) {
                    LOG.info(module, "createPersonalSignKey requestId = %s, [已存在签名密钥]", requestId);
                    callback.onCreateSignKeyCompleted(true, "");
                    return;
                }
                requestTicket(requestId, new SimpleShenSiCallback() {
                    @Override
                    public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                        super.onRequestTicketCompleted(success, ticket, errorMsg);
                        if (!success) {
                            LOG.warning(module, "createPersonalSignKey failed, requestId = %s, errorMsg = %s",
                                    requestId, errorMsg);
                            callback.onCreateSignKeyCompleted(false, errorMsg);
                            return;
                        }
                        //开启线程异步执行创建深思用户个人签名秘钥的逻辑
                        @SuppressLint("StaticFieldLeak")
                        AsyncTask<Void, Void, Void> generateSignKeyTask = new AsyncTask<Void, Void, Void>() {
                            private boolean success;
                            private String errorMsg = "";
                            private String signKeyReq = null;

                            @Override
                            protected Void doInBackground(Void... voids) {
                                LOG.info(module, "createPersonalSignKey begin, and requestId = %s", requestId);
                                try {
                                    // 调用深思 SDK 接口生成签名密钥请求
                                    RetSignKeyReq retSignKeyReq = new RetSignKeyReq();
                                    // Uses the caller's userkeyLabel, not the cached server label.
                                    // applyCert later works from the server label instead.
                                    int ret = DoeApi.JniGenSignKeyReq(ticket, userkeyLabel, retSignKeyReq);
                                    if (ret == 0) {
                                        success = true;
                                        signKeyReq = retSignKeyReq.SignKeyReq;
                                    } else {
                                        errorMsg = SecurityConfigUtil.getShenSiErrorMsg(ret);
                                    }
                                } catch (Exception e) {
                                    signKeyReq = null;
                                    errorMsg = String.format("发生异常 %s", e.getMessage());
                                    LOG.warning(module, e,
                                            "generateSignKeyReq error, requestId = %s, errorMsg = %s",
                                            requestId, errorMsg);
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                super.onPostExecute(aVoid);
                                if (success && StringUtils.isNotEmpty(signKeyReq)) {
                                    initPersonalSignRequest(requestId, signKeyReq, new SimpleShenSiCallback() {
                                        @Override
                                        public void onInitPersonalSignCompleted(boolean success,
                                                                                String errorMsg, String authInfos, String authId) {
                                            // initPersonalSignRequest reports success even when
                                            // the server omits these fields, so both are checked
                                            // here before applying.
                                            if (success && StringUtils.isNotEmpty(authInfos) && StringUtils.isNotEmpty(authId)) {
                                                CACompany caCompany = new CACompany();
                                                // With RSA disabled, applyCert builds the list
                                                // [SM2], so genSignKeyReq needs only the SM2 request
                                                // to succeed.
                                                caCompany.setRsaCA(false);
                                                applyCert(requestId, caCompany, authId,
                                                        "", new SimpleSecurityResultHandler() {
                                                            @Override
                                                            public void onApplyCertComplete(boolean success, String errorMsg, String orderId, List<Cert> certList) {
                                                                LOG.info(module, "createPersonalSignKey applyCert, requestId = %s, isSuccess = %s", requestId, success);
                                                                if (success) {
                                                                    // tranOwner is "", so directAuthCA proceeds only
                                                                    // because authInfos is non-empty, which the check
                                                                    // above guarantees.
                                                                    authCA(requestId, authId, authInfos, "", false, new SimpleShenSiCallback() {
                                                                        @Override
                                                                        public void onAuthCACompleted(boolean success, String errorMsg) {
                                                                            LOG.info(module, "createPersonalSignKey authCA, requestId = %s, isSuccess = %s", requestId, success);
                                                                            if (success) {
                                                                                callback.onCreateSignKeyCompleted(true, "");
                                                                            } else {
                                                                                LOG.warning(module, "createPersonalSignKey authCA failed, requestId = %s, errorMsg = %s",
                                                                                        requestId, errorMsg);
                                                                                callback.onCreateSignKeyCompleted(false, errorMsg);
                                                                            }
                                                                        }
                                                                    });
                                                                } else {
                                                                    LOG.warning(module, "createPersonalSignKey applyCert failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
                                                                    callback.onCreateSignKeyCompleted(false, errorMsg);
                                                                }
                                                            }
                                                        });
                                            } else {
                                                LOG.warning(Module.SHENSI, "initPersonalSignRequest failed, requestId = %s, errorMsg = %s",
                                                        requestId, errorMsg);
                                                callback.onCreateSignKeyCompleted(false, errorMsg);
                                            }
                                        }
                                    });
                                } else {
                                    LOG.warning(Module.SHENSI, "CallAlgorithmCreateSignKeyApi failed, requestId = %s, errorMsg = %s",
                                            requestId, errorMsg);
                                    callback.onCreateSignKeyCompleted(false, errorMsg);
                                }
                            }
                        };
                        generateSignKeyTask.executeOnExecutor(THREAD_POOL_DEFAULT);
                    }
                });
            }
        });
    }

    /**
     * 检查签名密钥是否存在
     *
     * @param requestId 请求id
     * @param callback  回调
     */
    private void checkSignPubKeyExist(String requestId, IShenSiCallback callback) {
        // Reduces usePersonalSignRequest to a yes/no answer. The sign key exists only when the
        // request succeeded and returned a non-empty signPubKey.
        usePersonalSignRequest(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetSignLictokenCompleted(boolean success, String errorMsg,
                                                   String licToken, String signPubKey,
                                                   String signKeyLabel) {
                boolean isExist = success && signPubKey != null && StringUtils.isNotEmpty(signPubKey);
                callback.onCheckSignPubKeyExist(isExist);
            }
        });
    }

    /**
     * 初始化个人签名
     * 上传签名密钥请求，拿到授权信息和授权id
     *
     * @param requestId   请求id
     * @param signKeyReq  签名密钥请求
     * @param callback    初始化个人签名的回调
     */
    final void initPersonalSignRequest(String requestId, String signKeyReq,
                                       IShenSiCallback callback) {
        // Posts the sign key request and reads authInfos and authId from the JSON body. Fields
        // absent from the body come back null and still count as success. A parse exception gives
        // "解析JSON出错". Transport or server failures pass the response message unwrapped, or a
        // generic one. The request is built with retryCount 1.
        Map<String, String> map = new HashMap<>();
        map.put("signKeyRequest", signKeyReq);
        String params = JsonUtil.toJSONString(map);
        String url = getShenSiConfiguration().getInitPersonalSignUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("initPersonalSignReqApi")
                .retryCount(1)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success &&
                                response.getServerErrorCode() == 0 &&
                                StringUtils.isNotEmpty(response.getRawString())) {
                            LOG.info("initPersonalSignRequest requestId = %s, response = %s", requestId,
                                    response.getRawString());
                            try {
                                JSONObject object = JSON.parseObject(response.getRawString());
                                String authInfos = null;
                                String authId = null;
                                if (object != null) {
                                    authInfos = object.getString("authInfos");
                                    authId = object.getString("authId");
                                }
                                LOG.info(Module.SHENSI, "initPersonalSignRequest success, requestId = %s, " +
                                        "signKeyReq = %s authInfos = %s, authId = %s", requestId, signKeyReq,
                                        authInfos, authId);
                                callback.onInitPersonalSignCompleted(true, "", authInfos, authId);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onInitPersonalSignCompleted(false, "解析JSON出错", "", "");
                            }
                        } else {
                            String errorMsg;
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.info(Module.SHENSI, "initPersonalSignRequest fail, requestId = %s, " +
                                    "signKeyReq = %s errorMsg = %s", requestId, signKeyReq, errorMsg);
                            callback.onInitPersonalSignCompleted(false, errorMsg, "", "");
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 使用用户的签名功能
     *
     * @param requestId 请求id
     * @param callback  使用用户的签名功能的回调
     */
    private void usePersonalSignRequest(String requestId, IShenSiCallback callback) {
        // Posts an empty body and returns licToken, signPubKey and signKeyLabel from the response.
        // fastjson's getString yields null for absent keys, so a success can carry null values,
        // and callers check them. Failures are wrapped as "获取licToken和signPubKey失败 [...]" with all
        // three values empty.
        String url = getShenSiConfiguration().getUsePersonalSignUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("usePersonalSignReqApi")
                .retryCount(1)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success &&
                                response.getServerErrorCode() == 0 &&
                                StringUtils.isNotEmpty(response.getRawString())) {
                            LOG.info("usePersonalSignRequest requestId = %s", requestId);
                            try {
                                JSONObject object = JSON.parseObject(response.getRawString());
                                String licToken = "";
                                String signPubKey = "";
                                String signKeyLabel = "";
                                if (object != null) {
                                    licToken = object.getString("licToken");
                                    signPubKey = object.getString("signPubKey");
                                    signKeyLabel = object.getString("signKeyLabel");
                                }
                                LOG.info(Module.SHENSI, "usePersonalSignRequest success, requestId = %s, " +
                                        "licToken = %s, signPubKey = %s signKeyLabel = %s", requestId, "******",
                                        signPubKey, "******");
                                callback.onGetSignLictokenCompleted(true, "", licToken, signPubKey, signKeyLabel);
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onGetSignLictokenCompleted(false, String.format("获取licToken和signPubKey失败 " +
                                        "[%s]", "解析JSON出错"), "", "", "");
                            }
                        } else {
                            String errorMsg;
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.info(Module.SHENSI, "usePersonalSignRequest fail, requestId = %s, " +
                                    "errorMsg = 获取licToken和signPubKey失败 [%s]", requestId, errorMsg);
                            callback.onGetSignLictokenCompleted(false, String.format("获取licToken和signPubKey失败 " +
                                    "[%s]", errorMsg), "", "", "");
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 对ca颁发接口的认证
     *
     * @param requestId
     * @param authId
     * @param authInfos      认证信息
     * @param tranOwner      账户名称
     * @param isCloudAuth    是否走云授权接口
     * @param shenSiCallback
     */
    public void authCA(String requestId, String authId, String authInfos, String tranOwner,
                       boolean isCloudAuth, IShenSiCallback shenSiCallback) {
        // Needs the server user key label and a ticket before directAuthCA can sign. A failure to
        // get them is passed to the callback unwrapped.
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel,
                                                             String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    directAuthCA(requestId, ticket, authId, serverUserKeyLabel,
                            authInfos, tranOwner, isCloudAuth, shenSiCallback);
                } else {
                    shenSiCallback.onAuthCACompleted(false, errorMsg);
                }
            }
        });
    }

    /**
     * 直接调用接口对ca颁发接口的认证
     *
     * @param requestId
     * @param ticket
     * @param authId
     * @param serverUserKeyLabel
     * @param authInfos      认证信息
     * @param tranOwner      账户名称
     * @param isCloudAuth    是否走云授权接口
     * @param shenSiCallback
     */
    @SuppressLint("StaticFieldLeak")
    final void directAuthCA(String requestId, String ticket, String authId,
                            String serverUserKeyLabel, String authInfos, @Optional String tranOwner,
                            boolean isCloudAuth, IShenSiCallback shenSiCallback) {
        // Produces the authorization signatures natively and uploads them. At least one of
        // authInfos and tranOwner must be non-empty. Each non-empty input must produce a non-empty
        // list of its signature type, or the call fails. Example: with authInfos set and tranOwner
        // empty, only the auth sign list is checked and the receiver list is sent empty.
        // isCloudAuth picks cloudGrantAuthByServer or grantAuthByServer, and the upload result is
        // passed through.
        if (StringUtils.isEmpty(authInfos) && StringUtils.isEmpty(tranOwner)) {
            shenSiCallback.onAuthCACompleted(false,
                    "生成授权签名失败 [authInfos、tranOwner至少有一个非空]");
            return;
        }
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private boolean success = false;
            private String errorMsg;
            private final List<BSRetAuthSignInfo> retAuthSignInfos = new ArrayList<>();
            private final List<BSRetReceverReqSign> retReceverReqSign = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                Module module = Module.SHENSI;
                LOG.info(module, "AuthCA begin, requestId = %s, ticket = %s, authId = %s, " +
                                "serverUserKeyLabel = %s, authInfos = %s, tranOwner = %s", requestId,
                        "******",
                        authId, serverUserKeyLabel, authInfos, tranOwner);
                try {
                    ArrayList<RetAuthSignInfo> retAuthSignInfoList = new ArrayList<>();
                    ArrayList<RetReceverReqSign> retReceverReqSignList = new ArrayList<>();
                    int errorCode = DoeApi.JniDoeGenCAAuthSign(ticket, serverUserKeyLabel, authInfos,
                            tranOwner, retAuthSignInfoList,
                            retReceverReqSignList);
                    LOG.info(module, "AuthCA completed, requestId = %s, signInfoList = %s, " +
                            "receverReqSignList = %s, errorCode = %s", requestId, retAuthSignInfoList,
                            retReceverReqSignList, errorCode);
                    if (errorCode == 0) {
                        success = true;
                        // Each list is required only when its input was given, so an unused
                        // input's empty list does not fail the call.
                        if (StringUtils.isNotEmpty(authInfos)) {
                            if (retAuthSignInfoList.size() > 0) {
                                for (RetAuthSignInfo retAuthSignInfo : retAuthSignInfoList) {
                                    // Null entries in the native auth sign list are skipped rather
                                    // than copied.
                                    if (retAuthSignInfo != null) {
                                        retAuthSignInfos.add(new BSRetAuthSignInfo(retAuthSignInfo.authInfoIndex,
                                                retAuthSignInfo.sign));
                                    }
                                }
                            } else {
                                success = false;
                                errorMsg = "signInfoList为空";
                            }
                        }

                        if (StringUtils.isNotEmpty(tranOwner)) {
                            if (retReceverReqSignList.size() > 0) {
                                for (RetReceverReqSign retReceverReq : retReceverReqSignList) {
                                    retReceverReqSign.add(new BSRetReceverReqSign(retReceverReq.authInfoIndex,
                                            retReceverReq.tranSeqSign));
                                }
                            } else {
                                // A zero-code result with an empty required list becomes a
                                // failure. When both lists are missing, this message overwrites
                                // the first one.
                                success = false;
                                errorMsg = "receverReqSignList为空";
                            }
                        }
                    } else {
                        errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                    }
                } catch (Exception e) {
                    success = false;
                    errorMsg = String.format("发生异常 %s", e.getMessage());
                    LOG.warning(Module.SHENSI, e, "AuthCA error, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (success) {
                    LOG.info(Module.SHENSI, "AuthCA success, requestId = %s, retAuthSignInfos = %s, retReceverReqSign = %s", requestId, retAuthSignInfos, retReceverReqSign);
                    // The native signatures are the same for both paths, and only the upload
                    // target differs.
                    if (isCloudAuth) {
                        cloudGrantAuthByServer(requestId, authId, retAuthSignInfos, retReceverReqSign,
                                new SimpleShenSiCallback() {
                                    @Override
                                    public void onGrantAuthByServerCompleted(boolean success,
                                                                             String errorMsg) {
                                        super.onGrantAuthByServerCompleted(success, errorMsg);
                                        shenSiCallback.onAuthCACompleted(success, errorMsg);
                                    }
                                });
                    } else {
                        grantAuthByServer(requestId, authId, retAuthSignInfos, retReceverReqSign,
                                new SimpleShenSiCallback() {
                                    @Override
                                    public void onGrantAuthByServerCompleted(boolean success,
                                                                             String errorMsg) {
                                        super.onGrantAuthByServerCompleted(success, errorMsg);
                                        shenSiCallback.onAuthCACompleted(success, errorMsg);
                                    }
                                });
                    }
                } else {
                    LOG.warning(Module.SHENSI, "AuthCA failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    shenSiCallback.onAuthCACompleted(false,
                            String.format("生成授权签名失败 [%s]", errorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * 上传授权签名，服务器授权使用ca
     *
     * @param requestId
     * @param authId
     * @param retAuthSignInfos
     * @param retReceverReqSign
     * @param shenSiCallback
     */
    private void grantAuthByServer(String requestId, String authId,
                                   List<BSRetAuthSignInfo> retAuthSignInfos,
                                   List<BSRetReceverReqSign> retReceverReqSign,
                                   IShenSiCallback shenSiCallback) {
        // Posts authId with both signature lists as JSON to the grant URL. Success needs a Success
        // transport result and server code 0, and the body is ignored. Failure messages are
        // wrapped as "授权CA失败 [...]".
        LOG.info(Module.SHENSI, "GrantAuthByServer begin, requestId = %s, authId = %s, " +
                "retAuthSignInfos = %s, retReceverReqSign = %s", requestId, authId, retAuthSignInfos,
                retReceverReqSign);
        Map<String, Object> map = new HashMap<>();
        map.put("authId", authId);
        map.put("retAuthSignInfos", retAuthSignInfos);
        map.put("retReceverReqSign", retReceverReqSign);
        String params = JsonUtil.toJSONString(map);
        String url = getShenSiConfiguration().getGrantAuthByServerUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("grantAuthByServerApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success &&
                                response.getServerErrorCode() == 0) {
                            LOG.info(Module.SHENSI, "GrantAuthByServer success, requestId = %s", requestId);
                            shenSiCallback.onGrantAuthByServerCompleted(true, "");
                        } else {
                            String errorMsg = "";
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "GrantAuthByServer failed, requestId = %s, " +
                                            "errorMsg = %s, rawString = %s", requestId, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onGrantAuthByServerCompleted(false,
                                    String.format("授权CA失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 上传授权签名，服务器云授权
     *
     * @param requestId
     * @param authId
     * @param retAuthSignInfos
     * @param retReceverReqSign
     * @param shenSiCallback
     */
    private void cloudGrantAuthByServer(String requestId, String authId,
                                        List<BSRetAuthSignInfo> retAuthSignInfos,
                                        List<BSRetReceverReqSign> retReceverReqSign,
                                        IShenSiCallback shenSiCallback) {
        // Same payload and success rule as grantAuthByServer, but sent to the cloud authorization
        // URL. Failures are wrapped as "授权失败 [...]".
        LOG.info(Module.SHENSI, "cloudGrantAuthByServer begin, requestId = %s, authId = %s, " +
                "retAuthSignInfos = %s, retReceverReqSign = %s", requestId, authId, retAuthSignInfos,
                retReceverReqSign);
        Map<String, Object> map = new HashMap<>();
        map.put("authId", authId);
        map.put("retAuthSignInfos", retAuthSignInfos);
        map.put("retReceverReqSign", retReceverReqSign);

        String params = JsonUtil.toJSONString(map);

        String url = getShenSiConfiguration().getCloudAuthUrl();

        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("gcloudGrantAuthByServerApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success &&
                                response.getServerErrorCode() == 0) {
                            LOG.info(Module.SHENSI, "cloudGrantAuthByServer success, requestId = %s", requestId);
                            shenSiCallback.onGrantAuthByServerCompleted(true, "");
                        } else {
                            String errorMsg = "";
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "cloudGrantAuthByServer failed, requestId = %s, " +
                                            "errorMsg = %s, rawString = %s", requestId, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onGrantAuthByServerCompleted(false,
                                    String.format("授权失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 自动把未备份的企业成员手机号补充备份，最多备份5个
     *
     * @param requestId   请求id
     * @param loginUserId 当前登录用户id
     * @param ticket      ticket
     * @param userKey     用户密钥
     */
    final void autoBackupPhone(String requestId, String loginUserId, String ticket, String userKey) {
        // Tops up the phone backup list for a user key; results go only to the log, and no caller
        // is notified. It reads the numbers already backed up. When there are fewer than
        // BACKUP_PHONE_MAX_COUNT, it gathers candidates through getNeedBackupPhone and appends
        // those not yet present, up to the limit. It then calls backupUserKey with the whole
        // merged list, a null password and notifyServer true.
        String url = getShenSiConfiguration().getBackupedListUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("getBackupedListUrl")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            List<String> backupedPhoneList = new ArrayList<>();
                            List<BackupUserKeyInfo> backupedList = new ArrayList<>();
                            // A parse exception is caught, and the lists keep whatever was read
                            // before it. A fully unreadable body is therefore treated as "nothing
                            // backed up yet".
                            try {
                                JSONObject object = JSON.parseObject(response.getRawString());
                                if (object != null) {
                                    JSONArray backupUserArray = object.getJSONArray("backupUserList");
                                    if (backupUserArray != null && backupUserArray.size() > 0) {
                                        for (int i = 0; i < backupUserArray.size(); i++) {
                                            JSONObject backupUser = backupUserArray.getJSONObject(i);
                                            if (backupUser != null) {
                                                String userId = backupUser.getString("userId");
                                                String phone = backupUser.getString("phone");
                                                String name = backupUser.getString("name");
                                                boolean isCompanyUser = backupUser.getBoolean("isCompanyUser");
                                                backupedPhoneList.add(phone);
                                                backupedList.add(new BackupUserKeyInfo(userId, name, phone, isCompanyUser));
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Module module = Module.SHENSI;
                            LOG.info(module, "autoBackupPhone, getBackupedPhoneList success, requestId = %s, " +
                                    "backupedPhoneList = %s", requestId, backupedPhoneList);
                            // With BACKUP_PHONE_MAX_COUNT or more numbers already backed up, no
                            // candidate query is made.
                            if (backupedList.size() < BACKUP_PHONE_MAX_COUNT) {
                                getNeedBackupPhone(requestId, loginUserId, new SimpleShenSiCallback() {
                                    @Override
                                    public void onGetNeedBackupPhoneComplete(boolean success,
                                                                             List<BSGCompanyUserInfo> infoList,
                                                                             String errorMsg) {
                                        super.onGetNeedBackupPhoneComplete(success, infoList, errorMsg);
                                        if (success) {
                                            LOG.info(Module.SHENSI, "autoBackupPhone, getNeedBackupPhone success, " +
                                                    "requestId = %s, userList = %s", requestId, infoList);
                                            List<BackupUserKeyInfo> needBackupList = new ArrayList<>();
                                            if (backupedList.size() > 0) {
                                                needBackupList.addAll(backupedList);
                                            }
                                            // Example: A and B already backed up, with candidates
                                            // [A, C, D, E], give [A, B, C, D, E]. A is skipped as
                                            // present, and C, D, E are added until the list holds
                                            // five.
                                            for (BSGCompanyUserInfo info : infoList) {
                                                if (backupedPhoneList.contains(info.getTelephone())) {
                                                    continue;
                                                }
                                                // The size check follows the duplicate check, so a
                                                // skipped duplicate never ends the loop early.
                                                if (needBackupList.size() >= BACKUP_PHONE_MAX_COUNT) {
                                                    break;
                                                }
                                                needBackupList.add(new BackupUserKeyInfo(info.getUserId(), "",
                                                        info.getTelephone(), true));
                                            }
                                            // Only a list that grew triggers a backup. The already
                                            // backed-up entries are included in what is sent,
                                            // along with the new ones.
                                            if (needBackupList.size() > backupedList.size()) {
                                                backupUserKey(requestId, ticket, userKey, needBackupList, null,
                                                        true, new SimpleShenSiCallback() {
                                                            @Override
                                                            public void onBackupUserKeyCompleted(boolean success,
                                                                                                 String errorMsg) {
                                                                super.onBackupUserKeyCompleted(success, errorMsg);
                                                                if (success) {
                                                                    LOG.info(Module.SHENSI, "autoBackupPhone, " +
                                                                            "backupUserKey success, requestId = %s", requestId);
                                                                } else {
                                                                    LOG.warning(Module.SHENSI, "autoBackupPhone, " +
                                                                                    "backupUserKey failed, requestId = %s, errorMsg = %s",
                                                                            requestId, errorMsg);
                                                                }
                                                            }
                                                        });
                                                return;
                                            }
                                            LOG.warning(Module.SHENSI, "autoBackupPhone, no need backup, requestId = %s",
                                                    requestId);
                                            return;
                                        }
                                        LOG.warning(Module.SHENSI, "autoBackupPhone, getNeedBackupPhone failed, " +
                                                "requestId = %s, errorMsg = %s", requestId, errorMsg);
                                    }
                                });
                            } else {
                                LOG.warning(module, "autoBackupPhone, no need backup, requestId = %s", requestId);
                            }
                        } else {
                            String errorMsg = StringUtils.isNotEmpty(response.getErrorMsg())
                                    ? response.getErrorMsg() : "服务器未知错误";
                            LOG.warning(Module.SHENSI, "autoBackupPhone, getBackupedPhoneList failed, " +
                                    "requestId = %s, errorMsg = %s", requestId, errorMsg);
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 查询需要备份的手机号：当前用户加企业管理员
     *
     * @param requestId      请求id
     * @param userId         用户id
     * @param shenSiCallback 回调
     */
    final void getNeedBackupPhone(String requestId, String userId, IShenSiCallback shenSiCallback) {
        // Builds the candidate list for autoBackupPhone. The current user's phone comes first,
        // then company admins, skipping any admin with the same phone and stopping at
        // BACKUP_PHONE_MAX_COUNT entries. Example: user phone P and admins [P, Q, R] give [P, Q,
        // R] with the user's own entry first. If the user lookup fails, nothing else is queried.
        // If the admin lookup fails, the built list is discarded and an empty one is returned with
        // the error.
        getUserInfo(requestId, userId, new SimpleShenSiCallback() {
            @Override
            public void onGetUserInfoComplete(boolean success, String telephone, String errorMsg) {
                super.onGetUserInfoComplete(success, telephone, errorMsg);
                if (success) {
                    getUserCompanyAdmin(requestId, new SimpleShenSiCallback() {
                        @Override
                        public void onGetUserCompanyAdminComplete(boolean success, List<BSGCompanyUserInfo> infoList,
                                                                  String errorMsg) {
                            super.onGetUserCompanyAdminComplete(success, infoList, errorMsg);
                            List<BSGCompanyUserInfo> needBackupList = new ArrayList<>();
                            // The current user is always first, so when the limit is reached it is
                            // admins that get dropped.
                            needBackupList.add(new BSGCompanyUserInfo(userId, telephone));
                            if (CollectionsUtil.isNotEmpty(infoList)) {
                                for (BSGCompanyUserInfo info : infoList) {
                                    if (needBackupList.size() >= BACKUP_PHONE_MAX_COUNT) {
                                        break;
                                    }
                                    if (telephone != null && telephone.equals(info.getTelephone())) {
                                        continue;
                                    }
                                    needBackupList.add(info);
                                }
                            }
                            if (success) {
                                shenSiCallback.onGetNeedBackupPhoneComplete(true, needBackupList, "");
                            } else {
                                shenSiCallback.onGetNeedBackupPhoneComplete(false, new ArrayList<>(), errorMsg);
                            }
                        }
                    });
                } else {
                    shenSiCallback.onGetNeedBackupPhoneComplete(false, new ArrayList<>(), errorMsg);
                }
            }
        });
    }

    /**
     * 查询企业管理员信息
     *
     * @param requestId      请求id
     * @param shenSiCallback 回调
     */
    private void getUserCompanyAdmin(String requestId, IShenSiCallback shenSiCallback) {
        // Posts an empty body and maps the response onto BSGCompanyUserInfoResponse. A null
        // response or a null list becomes an empty list and still counts as success. Failures are
        // wrapped as "查询企业成员信息失败 [...]".
        LOG.info(Module.SHENSI, "GetUserCompanyAdmin begin, requestId = %s", requestId);
        String url = getShenSiConfiguration().getGetUserCompanyAdminUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("getUserCompanyAdminApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            BSGCompanyUserInfoResponse infoResponse = JsonUtil.parseObject(response.getRawString(),
                                    BSGCompanyUserInfoResponse.class);
                            List<BSGCompanyUserInfo> infoList = null;
                            if (infoResponse != null) {
                                infoList = infoResponse.getBsGCompanyUserInfoList();
                            }
                            if (infoList == null) {
                                infoList = new ArrayList<>();
                            }
                            LOG.info(Module.SHENSI, "GetUserCompanyAdmin success, requestId = %s, infoList = %s",
                                    requestId, infoList);
                            shenSiCallback.onGetUserCompanyAdminComplete(true, infoList, "");
                        } else {
                            String errorMsg;
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "GetUserCompanyAdmin failed, requestId = %s, errorMsg = %s",
                                    requestId, errorMsg);
                            shenSiCallback.onGetUserCompanyAdminComplete(false, new ArrayList<>(),
                                    String.format("查询企业成员信息失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 查询用户信息，取出手机号
     *
     * @param requestId      请求id
     * @param userId         用户id
     * @param shenSiCallback 回调
     */
    private void getUserInfo(String requestId, String userId, IShenSiCallback shenSiCallback) {
        // Looks up one user by id and takes the telephone of the first returned user. Success
        // requires a non-empty telephone. An empty user list, a user without a phone and a request
        // failure each give their own message, wrapped as "查询用户信息失败 [...]".
        LOG.info(Module.SHENSI, "GetUserInfo begin, requestId = %s, userId = %s", requestId, userId);
        String url = getShenSiConfiguration().getGetUserInfoUrl();
        Map<String, Object> map = new HashMap<>();
        map.put("userIds", new String[]{userId});
        String params = JsonUtil.toJSONString(map);
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("getUserInfoApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        String telephone = null;
                        String errorMsg;
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            GetUserInfoResponse userInfoResponse = JsonUtil.parseObject(response.getRawString(),
                                    GetUserInfoResponse.class);
                            if (userInfoResponse != null && CollectionsUtil.isNotEmpty(userInfoResponse.getUserList())) {
                                BSUser user = (BSUser) userInfoResponse.getUserList().get(0);
                                if (user != null && StringUtils.isNotEmpty(user.getTelephone())) {
                                    telephone = user.getTelephone();
                                    errorMsg = null;
                                } else {
                                    errorMsg = "telephone为空";
                                }
                            } else {
                                errorMsg = "userList为空";
                            }
                        } else if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                            errorMsg = response.getErrorMsg();
                        } else {
                            errorMsg = "服务器未知错误";
                        }
                        // The outcome is decided by the telephone alone. errorMsg was set on every
                        // path that leaves it empty.
                        if (StringUtils.isNotEmpty(telephone)) {
                            LOG.info(Module.SHENSI, "GetUserInfo success, requestId = %s, telephone = %s",
                                    requestId, telephone);
                            shenSiCallback.onGetUserInfoComplete(true, telephone, "");
                        } else {
                            LOG.warning(Module.SHENSI, "GetUserInfo failed, requestId = %s, errorMsg = %s",
                                    requestId, errorMsg);
                            shenSiCallback.onGetUserInfoComplete(false, "",
                                    String.format("查询用户信息失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 发送指令，控制用户密钥备份
     *
     * @param requestId
     * @param ticket
     * @param userKey
     * @param backInfoList
     * @param backupPassword
     * @param notifyServer
     * @param shenSiCallback
     */
    @SuppressLint("StaticFieldLeak")
    final void backupUserKey(String requestId, String ticket, String userKey,
                             List<BackupUserKeyInfo> backInfoList, String backupPassword,
                             boolean notifyServer, IShenSiCallback shenSiCallback) {
        // Backs up the user key to up to five phone numbers with an optional password, then
        // optionally tells the server which numbers were used. More than five numbers fail at once
        // with no native call. The server step runs only when notifyServer is true and the list is
        // non-empty. Its failure makes the whole backup report failure, even though the native
        // backup already succeeded.
        if (backInfoList.size() > BACKUP_PHONE_MAX_COUNT) {
            LOG.warning(Module.SHENSI, "BackupUserKey failed, requestId = %s, errorMsg = 备份超过最大个数", requestId);
            shenSiCallback.onBackupUserKeyCompleted(false, String.format("备份密钥失败 [备份超过最大个数]"));
            return;
        }
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private boolean success = false;
            private String errorMsg;

            @Override
            protected Void doInBackground(Void... voids) {
                LOG.info(Module.SHENSI, "BackupUserKey begin, requestId = %s, ticket = %s, userKey = %s, " +
                                "backInfoList = %s, notifyServer = %s, backupPassword = %s", requestId,
                        "******", userKey, backInfoList, notifyServer, "******");
                // phoneNumList has one slot per entry in list order, and each slot holds that
                // entry's phone as is.
                String[] phoneNumList = new String[backInfoList.size()];
                for (int i = 0; i < backInfoList.size(); i++) {
                    BackupUserKeyInfo backupUserKeyInfo = backInfoList.get(i);
                    String phone = backupUserKeyInfo.getPhone();
                    phoneNumList[i] = phone;
                }
                try {
                    // An empty list passes null as the phone array rather than a zero-length one.
                    String[] phones = CollectionsUtil.isEmpty(backInfoList) ? null : phoneNumList;
                    int errorCode = DoeApi.JniDoeBackupUserKey(ticket, userKey, phones, backupPassword);
                    LOG.info(Module.SHENSI, "BackupUserKey completed, requestId = %s, phoneNumList = %s, " +
                                    "errorCode = %s", requestId, Arrays.asList(phoneNumList),
                            errorCode);
                    if (errorCode == 0) {
                        success = true;
                    } else {
                        errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                    }
                } catch (Exception e) {
                    success = false;
                    errorMsg = String.format("发生异常 %s", e.getMessage());
                    LOG.warning(Module.SHENSI, e, "BackupUserKey error, requestId = %s, phoneNumList = %s, " +
                                    "errorMsg = %s", requestId, Arrays.asList(phoneNumList),
                            errorMsg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (success) {
                    LOG.info(Module.SHENSI, "BackupUserKey success, requestId = %s", requestId);
                    // With notifyServer false or no phones, success is reported right after the
                    // native call.
                    if (notifyServer && CollectionsUtil.isNotEmpty(backInfoList)) {
                        backupUserKeyToServer(requestId, userKey, backInfoList, new SimpleShenSiCallback() {
                            @Override
                            public void onBackupUserKeyToServerCompleted(boolean success, String errorMsg) {
                                super.onBackupUserKeyToServerCompleted(success, errorMsg);
                                if (success) {
                                    shenSiCallback.onBackupUserKeyCompleted(true, "");
                                } else {
                                    shenSiCallback.onBackupUserKeyCompleted(false, errorMsg);
                                }
                            }
                        });
                    } else {
                        shenSiCallback.onBackupUserKeyCompleted(true, "");
                    }
                } else {
                    LOG.warning(Module.SHENSI, "BackupUserKey failed, requestId = %s, errorMsg = %s",
                            requestId, errorMsg);
                    shenSiCallback.onBackupUserKeyCompleted(false,
                            String.format("备份密钥失败 [%s]", errorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * Public entry point: resolves the server user key label and a ticket, then runs the backup
     * with notifyServer true. A failure to get them is passed on unwrapped.
     */
    public void backupUserKey(String requestId, List<BackupUserKeyInfo> backInfoList,
                              String backupPassword, IShenSiCallback shenSiCallback) {
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel,
                                                             String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    backupUserKey(requestId, ticket, serverUserKeyLabel,
                            backInfoList, backupPassword, true, shenSiCallback);
                } else {
                    shenSiCallback.onBackupUserKeyCompleted(false, errorMsg);
                }
            }
        });
    }

    /**
     * 备份用户密钥到服务器
     *
     * @param requestId     请求id
     * @param userKey       用户密钥
     * @param backInfoList  备份用的手机集合
     * @param shenSiCallback 回调
     */
    private void backupUserKeyToServer(String requestId, String userKey,
                                       List<BackupUserKeyInfo> backInfoList, IShenSiCallback shenSiCallback) {
        LOG.info(Module.SHENSI, "BackupUserKeyToServer begin, requestId = %s, userKey = %s, backInfoList = %s",
                requestId, userKey, backInfoList);
        // Splits the entries by isCompanyUser into two payloads, sends them as separate requests,
        // and reports once after all sent requests complete. The company request is sent only when
        // there are company entries. The other request is always sent, even with an empty list.
        // The one callback reports success only if every sent request succeeded. Example: company
        // fails and other succeeds, giving false with the company message.
        List<Map<String, String>> companyList = new ArrayList<>();
        List<Map<String, String>> otherList = new ArrayList<>();
        for (BackupUserKeyInfo info : backInfoList) {
            if (info.isCompanyUser()) {
                companyList.add(info.toCompanyDict());
            } else {
                otherList.add(info.toOtherDict());
            }
        }
        // Result starts with success true and a null message, so a run where everything succeeds
        // reports a null message.
        Result result = new Result();
        // One-element arrays act as mutable counters, because anonymous classes can only capture
        // effectively final locals. totalCount is raised before each request is sent, so the final
        // callback fires when completeCount reaches the number of requests sent: 2 with company
        // entries, 1 without.
        int[] completeCount = {0};
        int[] totalCount = {0};
        if (CollectionsUtil.isNotEmpty(companyList)) {
            totalCount[0] += 1;
            backupCompanyUser(requestId, userKey, companyList, new SimpleShenSiCallback() {
                @Override
                public void onBackupUserKeyToServerCompleted(boolean success, String errorMsg) {
                    super.onBackupUserKeyToServerCompleted(success, errorMsg);
                    completeCount[0] += 1;
                    if (!success) {
                        result.success = false;
                        result.errorMsg = errorMsg;
                    }
                    if (completeCount[0] >= totalCount[0]) {
                        shenSiCallback.onBackupUserKeyToServerCompleted(result.success, result.errorMsg);
                    }
                }
            });
        }
        totalCount[0] += 1;
        backupOtherUser(requestId, userKey, otherList, new SimpleShenSiCallback() {
            @Override
            public void onBackupUserKeyToServerCompleted(boolean success, String errorMsg) {
                super.onBackupUserKeyToServerCompleted(success, errorMsg);
                completeCount[0] += 1;
                if (!success) {
                    result.success = false;
                    result.errorMsg = errorMsg;
                }
                if (completeCount[0] >= totalCount[0]) {
                    shenSiCallback.onBackupUserKeyToServerCompleted(result.success, result.errorMsg);
                }
            }
        });
    }

    /**
     * 通知服务器备份企业用户
     *
     * @param requestId          请求id
     * @param userKey
     * @param backInfoList       备份信息
     * @param shenSiCallback     回调信息
     */
    private void backupCompanyUser(String requestId, String userKey,
                                   List<Map<String, String>> backInfoList, IShenSiCallback shenSiCallback) {
        // Posts the company-user dictionaries under the key backInfoList to the company backup
        // URL, built with retryCount 1. Success needs a Success transport result and server code
        // 0, and the body is ignored. Failures are wrapped as "备份密钥手机号到服务器失败 [...]".
        String url = getShenSiConfiguration().getBackupUserKeyToServer();
        Map<String, Object> map = new HashMap<>();
        map.put("backInfoList", backInfoList);
        String params = JsonUtil.toJSONString(map);
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("backupUserKeyToServerApi")
                .retryCount(1)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0) {
                            LOG.info(Module.SHENSI, "backupCompanyUser success, requestId = %s", requestId);
                            shenSiCallback.onBackupUserKeyToServerCompleted(true, "");
                        } else {
                            String errorMsg = "";
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "backupCompanyUser failed, requestId = %s, " +
                                            "errorMsg = %s, rawString = %s", requestId, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onBackupUserKeyToServerCompleted(false,
                                    String.format("备份密钥手机号到服务器失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 通知服务器备份其他用户
     *
     * @param requestId          请求id
     * @param userKey
     * @param backInfoList       备份信息
     * @param shenSiCallback     回调信息
     */
    private void backupOtherUser(String requestId, String userKey,
                                 List<Map<String, String>> backInfoList, IShenSiCallback shenSiCallback) {
        // Same as backupCompanyUser, but sent to the other-user URL, and the list goes under the
        // key backupInfoList, not backInfoList.
        String url = getShenSiConfiguration().getBackupOtherToServer();
        Map<String, Object> map = new HashMap<>();
        map.put("backupInfoList", backInfoList);
        String params = JsonUtil.toJSONString(map);
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("backupOtherUserApi")
                .retryCount(1)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0) {
                            LOG.info(Module.SHENSI, "backupOtherUser success, requestId = %s", requestId);
                            shenSiCallback.onBackupUserKeyToServerCompleted(true, "");
                        } else {
                            String errorMsg = "";
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            } else {
                                errorMsg = "服务器未知错误";
                            }
                            LOG.warning(Module.SHENSI, "backupOtherUser failed, requestId = %s, " +
                                            "errorMsg = %s, rawString = %s", requestId, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onBackupUserKeyToServerCompleted(false,
                                    String.format("备份密钥手机号到服务器失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 检查本地秘钥
     *
     * @param requestId   请求id
     * @param shenSiCallback 深思执行操作的回调
     */
    public void checkLocalUserKeyStatus(String requestId, IShenSiCallback shenSiCallback) {
        // Overload that first resolves the server label and ticket. A failure there is reported as
        // QUERY_FAIL with an empty label and the unwrapped message.
        getServerUserKeyAndTicket(requestId, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyAndTicketCompleted(boolean success, String serverUserKeyLabel, String ticket, String errorMsg) {
                super.onGetServerUserKeyAndTicketCompleted(success, serverUserKeyLabel, ticket, errorMsg);
                if (success) {
                    checkLocalUserKeyStatus(requestId, ticket, serverUserKeyLabel, shenSiCallback);
                } else {
                    shenSiCallback.onGetLocalUserKeyCompleted(EnumUserKeyExistStatus.QUERY_FAIL, "", errorMsg);
                }
            }
        });
    }

    /**
     * 检查本地密钥状态
     *
     * @param requestId
     * @param ticket
     * @param localUserKeyLabel
     * @param shenSiCallback
     */
    @SuppressLint("StaticFieldLeak")
    final void checkLocalUserKeyStatus(String requestId, String ticket, String localUserKeyLabel, IShenSiCallback shenSiCallback) {
        // Asks the native library whether the given user key exists on this device. A return of 0
        // means EXIST, the one specific code checked below means NOT_EXIST, and any other code or
        // an exception means QUERY_FAIL. The label passed in is echoed back in every case. The
        // message is empty unless the status is QUERY_FAIL.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private EnumUserKeyExistStatus status;
            private String errorMsg;

            @Override
            protected Void doInBackground(Void... voids) {
                LOG.info(Module.SHENSI, "CheckLocalUserKeyStatus begin, requestId = %s, ticket = %s, " +
                        "localUserKeyLabel = %s", requestId, "******", localUserKeyLabel);
                try {
                    int errorCode = DoeApi.JniCheckUserKeyState(ticket, localUserKeyLabel);
                    if (errorCode == 0) {
                        status = EnumUserKeyExistStatus.EXIST;
                    } else if (errorCode == 0x0002010D) {
                        status = EnumUserKeyExistStatus.NOT_EXIST;
                    } else {
                        status = EnumUserKeyExistStatus.QUERY_FAIL;
                    }
                    errorMsg = SecurityConfigUtil.getShenSiErrorMsg(errorCode);
                } catch (Exception e) {
                    status = EnumUserKeyExistStatus.QUERY_FAIL;
                    errorMsg = String.format("发生异常 %s", e.getMessage());
                    LOG.warning(Module.SHENSI, e, "CheckLocalUserKeyStatus error, " +
                            "requestId = %s, errorMsg = %s", requestId, errorMsg);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // EXIST and NOT_EXIST are both successful queries. The translated message computed
                // for them is dropped in favour of "".
                if (status != EnumUserKeyExistStatus.QUERY_FAIL) {
                    LOG.info(Module.SHENSI, "CheckLocalUserKeyStatus success, requestId = %s, status = %s",
                            requestId, status);
                    shenSiCallback.onGetLocalUserKeyCompleted(status, localUserKeyLabel, "");
                } else {
                    LOG.warning(Module.SHENSI, "CheckLocalUserKeyStatus failed, requestId = %s, status = %s, " +
                            "errorMsg = %s", requestId, status, errorMsg);
                    shenSiCallback.onGetLocalUserKeyCompleted(status, localUserKeyLabel,
                            String.format("查询用户密钥失败 [%s]", errorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * 初始化盾权限
     *
     * @param requestId      请求id
     * @param companyId      企业id
     * @param shieldId       盾id
     * @param shenSiCallback 回调信息
     */
    final void initShieldAuth(String requestId, String companyId,
                              String shieldId, IShenSiCallback shenSiCallback) {
        // Posts the shield and company ids to initialize shield permissions. One specific server
        // error code is treated as success with isImpowered true and a null response, and it is
        // checked before the transport result. Otherwise success needs a Success transport result,
        // server code 0, a body and a successful parse into InitShieldAuthResponse. Failures are
        // wrapped as "服务器初始化盾权限失败 [...]".
        LOG.info(Module.SHENSI, "InitShieldAuth begin, requestId = %s, companyId = %s, shieldId = %s",
                requestId, companyId, shieldId);
        Map<String, String> map = new HashMap<>();
        map.put("shield", shieldId);
        map.put("companyId", companyId);
        String params = JsonUtil.toJSONString(map);
        String url = getShenSiConfiguration().getInitShieldAuthUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("initShieldAuthApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        if (response.getServerErrorCode() == 112274740085761L) {
                            LOG.info(Module.SHENSI, "InitShieldAuth success, requestId = %s, errorCode = %s",
                                    requestId, response.getServerErrorCode());
                            shenSiCallback.onInitShieldAuthCompleted(true, true, null, "");
                        } else {
                            InitShieldAuthResponse initShieldAuthResponse = null;
                            String errorMsg = null;
                            if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0 && StringUtils.isNotEmpty(response.getRawString())) {
                                initShieldAuthResponse = JsonUtil.parseObject(response.getRawString(), InitShieldAuthResponse.class);
                                if (initShieldAuthResponse == null) {
                                    errorMsg = "解析JSON出错";
                                }
                            } else {
                                errorMsg = StringUtils.isNotEmpty(response.getErrorMsg()) ? response.getErrorMsg() : "服务器未知错误";
                            }
                            // A non-null parse result is the only success signal on this branch.
                            // errorMsg stays null when it is set.
                            if (initShieldAuthResponse != null) {
                                LOG.info(Module.SHENSI, "InitShieldAuth success, requestId = %s, initShieldAuthResponse = %s",
                                        requestId, initShieldAuthResponse);
                                shenSiCallback.onInitShieldAuthCompleted(true, false, initShieldAuthResponse, "");
                            } else {
                                LOG.warning(Module.SHENSI, "InitShieldAuth failed, requestId = %s, errorMsg = %s, rawString = %s",
                                        requestId, errorMsg, response.getRawString());
                                shenSiCallback.onInitShieldAuthCompleted(false, false, null,
                                        String.format("服务器初始化盾权限失败 [%s]", errorMsg));
                            }
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * batchDecryptDatas schedules through this method, so returning another executor here moves
     * decryption tasks only and leaves all other tasks on the shared pool.
     */
    @Override
    public Executor getDecryptExecutor() {
        return THREAD_POOL_DEFAULT;
    }

    /**
     * 请求ticket，缓存未过期时直接使用缓存
     *
     * @param requestId      请求id
     * @param shenSiCallback 回调
     */
    final void requestTicket(String requestId, IShenSiCallback shenSiCallback) {
        // The cache path calls back synchronously, before this method returns. The network path
        // calls back from the Net callback. A failed request leaves the previous cache untouched.
        // Calls that miss the cache at the same time each send their own request, and the last
        // response to succeed decides the cached value.
        if (StringUtils.isNotEmpty(cacheTicket)) {
            long interval = System.currentTimeMillis() - cacheTicketTime;
            // Example: for a ticket cached at time T, a call at T + 89 minutes is served from
            // cache. At T + 90 minutes the strict comparison fails and a new ticket is requested.
            if (interval < MAX_CACHE_TIME) {
                LOG.info(Module.SHENSI, "RequestTicket success, use cache, requestId = %s, cacheTicket = %s, " +
                        "cacheTicketTime = %s, interval = %s", requestId, "******", cacheTicketTime, interval);
                shenSiCallback.onRequestTicketCompleted(true, cacheTicket, "");
                return;
            }
        }
        LOG.info(Module.SHENSI, "RequestTicket begin, requestId = %s, cacheTicket = %s, cacheTicketTime = %s",
                requestId, "******", cacheTicketTime);
        String url = getShenSiConfiguration().getRequestTicketUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("requestTicketApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        String ticket = null;
                        String errorMsg;
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            try {
                                // A body that is not a JSON object makes parseObject throw or
                                // return null, and a null result makes getString throw. Either way
                                // the catch turns it into "解析JSON出错".
                                ticket = JSON.parseObject(response.getRawString()).getString("ticket");
                                errorMsg = StringUtils.isEmpty(ticket) ? "ticket返回为空" : null;
                            } catch (Exception e) {
                                LOG.warning(Module.SHENSI, e, "requestTicket parse json error, requestId = %s, " +
                                                "cacheTicket = %s, cacheTicketTime = %s", requestId,
                                        "******", ShenSiSecurityImpl.cacheTicketTime);
                                errorMsg = "解析JSON出错";
                            }
                        } else if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                            errorMsg = response.getErrorMsg();
                        } else {
                            errorMsg = "服务器未知错误";
                        }
                        if (StringUtils.isNotEmpty(ticket)) {
                            LOG.info(Module.SHENSI, "RequestTicket success, requestId = %s, ticket = %s",
                                    requestId, "******");
                            // Both fields are updated before the callback runs, so anything the
                            // callback starts already sees the new ticket in the cache.
                            ShenSiSecurityImpl.cacheTicketTime = System.currentTimeMillis();
                            ShenSiSecurityImpl.cacheTicket = ticket;
                            shenSiCallback.onRequestTicketCompleted(true, ticket, "");
                        } else {
                            LOG.warning(Module.SHENSI, "RequestTicket failed, requestId = %s, cacheTicket = %s, " +
                                            "cacheTicketTime = %s, errorMsg = %s, rawString = %s", requestId,
                                    "******", ShenSiSecurityImpl.cacheTicketTime, errorMsg,
                                    response.getRawString());
                            shenSiCallback.onRequestTicketCompleted(false, "",
                                    String.format("请求Ticket失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 获取服务器存储的userKeyLabel，有缓存时直接使用缓存
     *
     * @param requestId      请求id
     * @param notNull        为false时，服务器未创建userKeyLabel也按成功返回空值
     * @param shenSiCallback 回调
     */
    @SuppressLint("StaticFieldLeak")
    public void getServerUserKey(String requestId, boolean notNull, IShenSiCallback shenSiCallback) {
        // notNull decides how a missing label is reported. With false, a well-formed response
        // without a label is a success with an empty label, which createUserKey depends on. With
        // true, it is a failure. A cache hit returns the cached label whatever notNull says. Only
        // non-empty labels are cached.
        Module module = Module.SHENSI;
        LOG.info(module, "GetServerUserKey begin, requestId = %s", requestId);
        if (StringUtils.isNotEmpty(cachedServerUserKeyLabel)) {
            LOG.info(module, "GetServerUserKey success, requestId = %s, userKeyLabel = %s, notNull = %s",
                    requestId, cachedServerUserKeyLabel, notNull);
            shenSiCallback.onGetServerUserKeyCompleted(true, cachedServerUserKeyLabel, "");
            return;
        }
        String url = getShenSiConfiguration().getGetUserKeyUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, ""))
                .requestFlag("getServerUserKeyApi")
                .retryCount(2)
                .retryRule(new SimpleNetRetryRule())
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        String userKeyLabel = null;
                        String errorMsg;
                        // parsed is set only after getString returns. An exception, including one
                        // caused by a null parse result, keeps it false and forces a failure even
                        // when notNull is false.
                        boolean parsed = false;
                        if (response.getErrorType() == NetErrorType.Success && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            try {
                                userKeyLabel = JSON.parseObject(response.getRawString()).getString("userKeyLabel");
                                parsed = true;
                                errorMsg = StringUtils.isEmpty(userKeyLabel) ? "userKeyLabel未创建" : null;
                            } catch (Exception e) {
                                LOG.warning(Module.SHENSI, e, "GetServerUserKey parse json error, requestId = %s",
                                        requestId);
                                errorMsg = "解析JSON出错";
                            }
                        } else {
                            errorMsg = StringUtils.isNotEmpty(response.getErrorMsg()) ? response.getErrorMsg()
                                    : "服务器未知错误";
                        }
                        if (StringUtils.isNotEmpty(userKeyLabel)) {
                            LOG.info(Module.SHENSI, "GetServerUserKey success, requestId = %s, userKeyLabel = %s",
                                    requestId, userKeyLabel);
                            ShenSiSecurityImpl.cachedServerUserKeyLabel = userKeyLabel;
                            shenSiCallback.onGetServerUserKeyCompleted(true, userKeyLabel, "");
                        } else {
                            LOG.warning(Module.SHENSI, "GetServerUserKey failed, requestId = %s, errorMsg = %s, " +
                                    "rawString = %s", requestId, errorMsg, response.getRawString());
                            // Example: a response with code 0 but no userKeyLabel, requested with
                            // notNull false, yields success with "". With notNull true, it yields
                            // a failure mentioning that the label is not created.
                            if (parsed && !notNull) {
                                shenSiCallback.onGetServerUserKeyCompleted(true, "", "");
                            } else {
                                shenSiCallback.onGetServerUserKeyCompleted(false, "",
                                        String.format("查询服务器用户密钥标识失败 [%s]", errorMsg));
                            }
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 依次获取服务器userKeyLabel和ticket
     *
     * @param requestId      请求id
     * @param shenSiCallback 回调
     */
    public void getServerUserKeyAndTicket(String requestId, IShenSiCallback shenSiCallback) {
        // Runs the label lookup and then the ticket request in sequence, with notNull true, so a
        // server without a label counts as failure. A ticket failure still passes the label it
        // already has. A label failure passes empty strings for both.
        getServerUserKey(requestId, true, new SimpleShenSiCallback() {
            @Override
            public void onGetServerUserKeyCompleted(boolean success, String serverUserKeyLabel, String errorMsg) {
                super.onGetServerUserKeyCompleted(success, serverUserKeyLabel, errorMsg);
                if (success) {
                    requestTicket(requestId, new SimpleShenSiCallback() {
                        @Override
                        public void onRequestTicketCompleted(boolean success, String ticket, String errorMsg) {
                            super.onRequestTicketCompleted(success, ticket, errorMsg);
                            if (success) {
                                shenSiCallback.onGetServerUserKeyAndTicketCompleted(true, serverUserKeyLabel, ticket, "");
                            } else {
                                shenSiCallback.onGetServerUserKeyAndTicketCompleted(false, serverUserKeyLabel, "", errorMsg);
                            }
                        }
                    });
                } else {
                    shenSiCallback.onGetServerUserKeyAndTicketCompleted(false, "", "", errorMsg);
                }
            }
        });
    }

    @Keep
    public static class MsgSignData {
        private String msg;
        private String sign;

        public MsgSignData() {
        }

        public MsgSignData(String msg, String sign) {
            this.msg = msg;
            this.sign = sign;
        }

        public String getMsg() {
            return msg;
        }

        public String getSign() {
            return sign;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        @Override
        public String toString() {
            return "MsgSignData{" +
                    "msg='" + msg + '\'' +
                    ", sign='" + sign + '\'' +
                    '}';
        }
    }

    /**
     * 深思配置
     */
    private ShenSiConfiguration getShenSiConfiguration() {
        // Fetched anew on every call, so configuration changes apply to the next request. The cast
        // requires the SHENSI platform to be registered with a ShenSiConfiguration; any other type
        // throws ClassCastException.
        return (ShenSiConfiguration) SecurityManager.getInstance().
                getConfiguration(EnumSecurityPlatform.SHENSI);
    }

    /**
     * 从main配置获取然后解析
     *
     * @return
     */
    final ShensiImplModel getShensiImplModel() {
        // Re-reads "app/main.config" from ConfigManager on each call and parses it as
        // ShensiImplModel. It returns null when the string is empty or parsing throws, and
        // executeLoopDecTest tests for that null.
        String shensiImplConfigStr = ConfigManager.getInstance().
                getConfigString("app/main.config");
        ShensiImplModel model = null;
        if (StringUtils.isNotEmpty(shensiImplConfigStr)) {
            try {
                return JsonUtil.parseObject(shensiImplConfigStr, ShensiImplModel.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return model;
        }
        return model;
    }

    /**
     * 生成签名密钥请求并通知服务器
     *
     * @param requestId
     * @param orderId
     * @param ticket
     * @param serverUserKeyLabel
     * @param algorithms
     * @param shenSiCallback
     */
    @SuppressLint("StaticFieldLeak")
    private void genSignKeyReq(String requestId, String orderId, String ticket,
                               String serverUserKeyLabel, List<EnumAlgorithm> algorithms,
                               IShenSiCallback shenSiCallback) {
        // Generates one sign key request per algorithm in the list, using the server user key
        // label. RSA_2048 uses the RSA native call, and any other value uses the SM2 call. SM2
        // must always succeed, and when the list has two entries RSA must succeed too. Example:
        // [SM2] ignores the RSA fields, while [SM2, RSA_2048] with RSA failing fails as a whole.
        // On success the requests go to notifyServerSignKeyReq, whose cloud shield id is passed
        // on.
        @SuppressLint("StaticFieldLeak")
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            private String sm2SignKeyReq;
            private int sm2ErrorCode;
            private String sm2ErrorMsg;
            private String rsaSignKeyReq;
            private int rsaErrorCode;
            private String rsaErrorMsg;

            @Override
            protected Void doInBackground(Void... voids) {
                LOG.info(Module.SHENSI, "GenSignKeyReq begin, requestId = %s, orderId = %s, ticket = %s, " +
                                "serverUserKeyLabel = %s, algorithms = %s", requestId, orderId, "******",
                        serverUserKeyLabel, algorithms);
                for (EnumAlgorithm algorithm : algorithms) {
                    try {
                        RetSignKeyReq retSignKeyReq = new RetSignKeyReq();
                        if (algorithm == EnumAlgorithm.RSA_2048) {
                            rsaErrorCode = DoeApi.JniGenRSASignKeyReq(ticket, serverUserKeyLabel, retSignKeyReq);
                            if (rsaErrorCode == 0) {
                                if (StringUtils.isNotEmpty(retSignKeyReq.SignKeyReq)) {
                                    rsaSignKeyReq = retSignKeyReq.SignKeyReq;
                                } else {
                                    rsaErrorMsg = "RSA SignKeyReq为空";
                                }
                            } else {
                                rsaErrorMsg = SecurityConfigUtil.getShenSiErrorMsg(rsaErrorCode);
                            }
                        } else {
                            sm2ErrorCode = DoeApi.JniGenSignKeyReq(ticket, serverUserKeyLabel, retSignKeyReq);
                            if (sm2ErrorCode == 0) {
                                if (StringUtils.isNotEmpty(retSignKeyReq.SignKeyReq)) {
                                    sm2SignKeyReq = retSignKeyReq.SignKeyReq;
                                } else {
                                    sm2ErrorMsg = "SM2 SignKeyReq为空";
                                }
                            } else {
                                sm2ErrorMsg = SecurityConfigUtil.getShenSiErrorMsg(sm2ErrorCode);
                            }
                        }
                    } catch (Exception e) {
                        if (algorithm == EnumAlgorithm.RSA_2048) {
                            rsaSignKeyReq = null;
                            rsaErrorMsg = String.format("发生异常 %s", e.getMessage());
                            LOG.warning(Module.SHENSI, e, "GenSignKeyReq error, requestId = %s, " +
                                    "algorithm = %s, rsaErrorMsg = %s", requestId, algorithm, rsaErrorMsg);
                        } else {
                            sm2SignKeyReq = null;
                            sm2ErrorMsg = String.format("发生异常 %s", e.getMessage());
                            LOG.warning(Module.SHENSI, e, "GenSignKeyReq error, requestId = %s, " +
                                    "algorithm = %s, sm2ErrorMsg = %s", requestId, algorithm, sm2ErrorMsg);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // sm2Success needs a non-empty request and a zero code. A list without an SM2-type
                // entry leaves the request null, so that list can never succeed.
                boolean sm2Success = sm2SignKeyReq != null &&
                        StringUtils.isNotEmpty(sm2SignKeyReq) && sm2ErrorCode == 0;
                boolean rsaSuccess = rsaSignKeyReq != null &&
                        StringUtils.isNotEmpty(rsaSignKeyReq) && rsaErrorCode == 0;
                // The list size, not its content, decides whether the RSA request is required.
                if (algorithms.size() == 2) {
                    sm2Success = sm2Success && rsaSuccess;
                }
                if (sm2Success) {
                    LOG.info(Module.SHENSI, "GenSignKeyReq success, requestId = %s, algorithms = %s, " +
                            "sm2SignKeyReq = %s, rsaSignKeyReq = %s", requestId, algorithms, sm2SignKeyReq,
                            rsaSignKeyReq);
                    notifyServerSignKeyReq(requestId, orderId, sm2SignKeyReq, rsaSignKeyReq,
                            new SimpleShenSiCallback() {
                                @Override
                                public void onNotifyServerSignKeyReqComplete(boolean success, String cloudShieldId
                                        , String errorMsg) {
                                    super.onNotifyServerSignKeyReqComplete(success, cloudShieldId, errorMsg);
                                    shenSiCallback.onGenSignKeyReqCompleted(success, cloudShieldId, errorMsg);
                                }
                            });
                } else {
                    LOG.warning(Module.SHENSI, "GenSignKeyReq failed, requestId = %s, algorithms = %s, " +
                                    "sm2ErrorMsg = %s, rsaErrorMsg = %s", requestId, algorithms, sm2ErrorMsg,
                            rsaErrorMsg);
                    // Both error messages are included, and an algorithm that was never attempted
                    // shows as null.
                    shenSiCallback.onGenSignKeyReqCompleted(false, "",
                            String.format("生成签名密钥请求失败 [SM2 = %s, RSA = %s]",
                                    sm2ErrorMsg, rsaErrorMsg));
                }
            }
        };
        task.executeOnExecutor(THREAD_POOL_DEFAULT);
    }

    /**
     * 通知服务器签名密钥请求
     *
     * @param requestId
     * @param orderId
     * @param signKeyReq
     * @param rsaSignKeyReq
     * @param shenSiCallback
     */
    private void notifyServerSignKeyReq(String requestId, String orderId,
                                        String signKeyReq, String rsaSignKeyReq,
                                        IShenSiCallback shenSiCallback) {
        // Posts the SM2 request, the order id and, when present, the RSA request, then returns the
        // cloud shield id from the response. Success needs a non-empty cloudShieldId. A custom
        // retry rule replaces SimpleNetRetryRule for this request.
        LOG.info(Module.SHENSI, "NotifyServerSignKeyReq begin, requestId = %s, orderId = %s, " +
                "sm2SignKeyReq = %s, rsaSignKeyReq = %s", requestId, orderId, signKeyReq, rsaSignKeyReq);
        Map<String, String> map = new HashMap<>();
        map.put("signKeyRequest", signKeyReq);
        // The RSA field is omitted entirely when there is no RSA request, so an SM2-only order
        // carries just signKeyRequest and orderId.
        if (rsaSignKeyReq != null && StringUtils.isNotEmpty(rsaSignKeyReq)) {
            map.put("rsaSignKeyRequest", rsaSignKeyReq);
        }
        map.put("orderId", orderId);
        String params = JsonUtil.toJSONString(map);
        String url = getShenSiConfiguration().getNotifyServerSignKeyReqUrl();
        Net net = new Net.Builder()
                .url(url)
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, params))
                .requestFlag("notifyServerSignKeyReqApi")
                .retryCount(2)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse netResponse) {
                        // One specific server code is final and never retried. A success with
                        // server code 0 is not retried either. Anything else waits one second and
                        // asks for a retry, within retryCount 2. The sleep blocks whichever thread
                        // evaluates the rule.
                        if (netResponse.getServerErrorCode() == 112274740085787L) {
                            return false;
                        }
                        boolean needRetry;
                        if (netResponse.isSuccess() && netResponse.getServerErrorCode() == 0) {
                            needRetry = false;
                        } else {
                            needRetry = true;
                            try {
                                TimeUnit.MILLISECONDS.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                            }
                        }
                        return needRetry;
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        apiList.remove(net);
                        String cloudShieldId = null;
                        String errorMsg;
                        if (response.getErrorType() == NetErrorType.Success &&
                                response.getServerErrorCode() == 0 && StringUtils.isNotEmpty(response.getRawString())) {
                            NotifyServerSignKeyResponse notifyServerSignKeyResponse =
                                    JsonUtil.parseObject(response.getRawString(), NotifyServerSignKeyResponse.class);
                            // A parse that yields no object, or an object without a cloud shield
                            // id, counts as failure even with server code 0.
                            if (notifyServerSignKeyResponse != null && StringUtils.isNotEmpty(notifyServerSignKeyResponse.getCloudShieldId())) {
                                cloudShieldId = notifyServerSignKeyResponse.getCloudShieldId();
                                errorMsg = null;
                            } else {
                                errorMsg = "cloudShieldId返回为空";
                            }
                        } else {
                            errorMsg = StringUtils.isNotEmpty(response.getErrorMsg())
                                    ? response.getErrorMsg() : "服务器未知错误";
                        }
                        if (StringUtils.isNotEmpty(cloudShieldId)) {
                            LOG.info(Module.SHENSI, "NotifyServerSignKeyReq success, requestId = %s, cloudShieldId = %s",
                                    requestId, cloudShieldId);
                            shenSiCallback.onNotifyServerSignKeyReqComplete(true, cloudShieldId, "");
                        } else {
                            LOG.warning(Module.SHENSI, "NotifyServerSignKeyReq failed, requestId = %s, errorMsg = %s, " +
                                    "rawString = %s", requestId, errorMsg, response.getRawString());
                            shenSiCallback.onNotifyServerSignKeyReqComplete(false, "",
                                    String.format("通知服务器签名密钥请求失败 [%s]", errorMsg));
                        }
                    }
                })
                .build();
        apiList.add(net);
        net.sendRequest();
    }

    /**
     * 直接申请证书：生成签名密钥请求后初始化盾权限
     *
     * @param requestId          请求id，用于区分日志
     * @param caCompany
     * @param orderId
     * @param companyId
     * @param serverUserKeyLabel
     * @param ticket
     * @param algorithms
     * @param handler
     */
    private void directApplyCert(String requestId, CACompany caCompany, String orderId,
                                 String companyId, String serverUserKeyLabel, String ticket,
                                 List<EnumAlgorithm> algorithms, ISecurityResultHandler handler) {
        // Runs genSignKeyReq, which also notifies the server, and then initShieldAuth with the
        // returned cloud shield id. The handler receives initShieldAuth's success and message, the
        // cloud shield id as the order id, and an empty certificate list. isImpowered is not
        // passed on.
        LOG.info(Module.SHENSI, "DirectApplyCert begin, requestId = %s, companyId = %s, " +
                        "serverUserKeyLabel = %s, algorithms = %s", requestId, companyId,
                serverUserKeyLabel, algorithms);
        genSignKeyReq(requestId, orderId, ticket, serverUserKeyLabel, algorithms,
                new SimpleShenSiCallback() {
                    @Override
                    public void onGenSignKeyReqCompleted(boolean success, String cloudShieldId,
                                                         String errorMsg) {
                        super.onGenSignKeyReqCompleted(success, cloudShieldId, errorMsg);
                        if (!success) {
                            LOG.warning(Module.SHENSI, "DirectApplyCert failed, requestId = %s, errorMsg = %s", requestId, errorMsg);
                            handler.onApplyCertComplete(false, errorMsg, "", new ArrayList<>());
                            return;
                        }
                        initShieldAuth(requestId, companyId, cloudShieldId, new SimpleShenSiCallback() {
                            @Override
                            public void onInitShieldAuthCompleted(boolean success, boolean isImpowered,
                                                                  InitShieldAuthResponse initShieldAuthResponse,
                                                                  String errorMsg) {
                                super.onInitShieldAuthCompleted(success, isImpowered, initShieldAuthResponse, errorMsg);
                                handler.onApplyCertComplete(success, errorMsg, cloudShieldId, new ArrayList<>());
                            }
                        });
                    }
                });
    }

    /**
     * 查询盾信息的回调
     */
    interface QueryShieldCallback {
        /**
         * One-shot callback for queryShield. sM2Info is non-null exactly when success is true.
         */
        void onQueryShieldCallback(boolean success, ShieldInfo sM2Info, String errorMsg);

    }

    /**
     * Aggregate for backupUserKeyToServer. success starts true so that only a failing request
     * flips it, and errorMsg holds the message of the last failure.
     */
    private static class Result {
        private boolean success = true;
        private String errorMsg;
    }

}
