/*
 * Runs one trade-signing session. It opens a channel with the server, may test and upload the
 * user's certificate, then polls the server for sign info, runs batch decryption, or both, and
 * reports one merged result to a weakly held callback. Control enters through signature(...) or
 * getSignatureContent() and continues in onGetChannelUuidCompleted and executeSignature. From
 * there it goes through the upload and poll steps, and each outcome is passed to
 * onOperationCompleted. Signature and decryption outcomes are recorded separately, and the
 * callback fires only once every required part is done. canContinue is checked before network and
 * signing steps, and the once-only callback guard means the caller is answered at most once.
 */
package cn.valvofen.biz.transaction.signature;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.biz.transaction.channel.ChannelManager;
import cn.valvofen.biz.transaction.channel.IChannelCallback;
import cn.valvofen.biz.transaction.decrypt.DecryptManager;
import cn.valvofen.biz.transaction.decrypt.IDecryptCallback;
import cn.valvofen.biz.transaction.model.BSStamp;
import cn.valvofen.biz.transaction.model.EncryptInfo;
import cn.valvofen.biz.transaction.model.EnumSignActionType;
import cn.valvofen.biz.transaction.model.EnumSignType;
import cn.valvofen.biz.transaction.model.GetSignInfoParameter;
import cn.valvofen.biz.transaction.model.SignActionResult;
import cn.valvofen.biz.transaction.model.SignInfoResponse;
import cn.valvofen.biz.transaction.model.UploadCertParameter;
import cn.valvofen.biz.transaction.util.TransactionUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 模块名称：交易签名处理
 */
public class SignatureManager implements ISignatureHandler, IChannelCallback, IDecryptCallback {
    /**
     * Set by getSignatureContent. While true, executePoll skips decryption, fetched sign info is
     * handed back through onGetSignatureContentCompleted instead of being signed, and
     * onOperationCompleted routes every outcome there.
     */
    private boolean isGetSignContent = false;
    /**
     * Besides guarding the callback, a true value also makes canContinue return false, so no
     * further network or signing step starts after the answer has been delivered.
     */
    private boolean callbackExecuted = false; //已执行过回调标识
    private boolean channelClosed = false; //是否关闭通道
    private boolean needSignature = false; //是否需要签名
    private boolean needDecrypt = false; //是否需要解密
    private final ChannelManager channelManager = new ChannelManager(this); //与服务器建立通道
    /**
     * Together with decryptResult, this records each part's completion and outcome so
     * onOperationCompleted can wait until all required parts are done. Both start as not
     * completed.
     */
    private final SignActionResult signatureResult = new SignActionResult(false); //签名操作结果
    private final SignActionResult decryptResult = new SignActionResult(false); //解密操作结果

    /**
     * Held weakly so the manager does not keep the caller alive. Once the referent is collected,
     * canContinue returns false and no result is delivered.
     */
    private final WeakReference<ISignatureCallback> weakCallback;

    private final String shieldId; //盾 SN
    private final String companyId;
    private final String qrCode;
    private final boolean needUploadCert; //是否需要上传证书
    private final @Optional String caUserId; //CA 用户 id
    private final boolean cloudShield; //是否云盾

    private @Optional String pin;
    private EnumSignType signType; //签名类型
    private boolean pretreatmentPlaintext;
    /**
     * Created lazily by getSignature on first use and reused for the rest of the session.
     */
    private ISignature signature;

    /**
     * Channel id returned by the server. It stays empty until executeSignature or the direct
     * signature overload sets it, so closeChannel only notifies the server once a channel exists.
     */
    private String uuid;

    /**
     * Sent in the certificate upload body. It may be null.
     */
    private @Optional List<BSStamp> stamp; //签名印章

    private DecryptManager decryptManager; //批量解密接口

    /**
     * These hold the most recently built requests; each call to getSignInfoApi or uploadCertApi
     * replaces them.
     */
    private Net getSignInfoApi;
    private Net uploadSignCertApi;

    /**
     * Only stores the session settings. No network work starts until signature(...) or
     * getSignatureContent() is called.
     */
    public SignatureManager(String shieldId,
                            String companyId,
                            String qrCode,
                            boolean needUploadCert,
                            @Optional String caUserId,
                            boolean cloudShield,
                            @Optional List<BSStamp> stamp,
                            ISignatureCallback callback) {
        this.shieldId = shieldId;
        this.companyId = companyId;
        this.qrCode = qrCode;
        this.needUploadCert = needUploadCert;
        this.caUserId = caUserId;
        this.cloudShield = cloudShield;
        this.stamp = stamp;
        weakCallback = new WeakReference<>(callback);
    }

    /**
     * 是否能继续处理交易业务。用户取消、关闭通道或已执行过回调方法，则不能继续处理
     */
    @Override
    public boolean canContinue() {
        ISignatureCallback callback = weakCallback.get();
        // A collected callback fails the check silently, since there is nobody left to notify.
        if (callback == null) {
            LOG.warning(Module.TRANSACTION, "callback is null");
            return false;
        } else if (callback.isCanceled() || channelClosed || callbackExecuted) {
            // 用户取消、关闭通道或已执行过回调方法
            LOG.warning(Module.TRANSACTION, "User cancel or callback has been executed");
            // Reports the cancel as a failure of both parts once. onOperationCompleted sets
            // callbackExecuted through the once-only guard, so later checks fall through to the
            // plain false. Because ALL marks both results completed, the callback fires whichever
            // parts the session needs.
            if (!callbackExecuted && (callback.isCanceled() || channelClosed)) {
                onOperationCompleted(EnumSignActionType.ALL, false, "签名失败 [用户取消]");
            }
            return false;
        }
        return true;
    }

    /**
     * 是否已取消。用户取消、关闭通道、已执行过回调方法，返回true；否则，返回false
     */
    @Override
    public boolean isCanceled() {
        // Not a pure query: like canContinue, it may deliver the cancel failure to the callback as
        // a side effect.
        return !canContinue();
    }

    /**
     * 标记通道已关闭
     */
    public void cancelChannel() {
        // A second call only logs. Only the flag is set here; the failure itself is reported the
        // next time canContinue runs.
        if (channelClosed) {
            // 已关闭通道
            LOG.warning(Module.TRANSACTION, "Channel has been closed, uuid: [%s]", uuid);
            return;
        }
        LOG.info(Module.TRANSACTION, "Close channel, uuid: [%s]", uuid);
        channelClosed = true;
    }

    /**
     * 关闭通道
     */
    public void closeChannel() {
        cancelChannel();
        // Without a uuid no channel exists on the server, so only the local flag is set.
        if (StringUtils.isNotEmpty(uuid)) {
            channelManager.closeChannel(uuid);
        }
    }

    private Net getSignInfoApi(String uuid) {
        // Posts the uuid as JSON. On completion it parses and dispatches the reply before clearing
        // isGetSignInfo; a re-poll scheduled during dispatch is delayed, so it runs after the flag
        // has been cleared.
        getSignInfoApi = new Net.Builder()
                .url(DomainManager.getApiUrl("/trade/getSignInfo"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(new GetSignInfoParameter(uuid))))
                .requestFlag("getSignInfoApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        SignInfoResponse signInfo = parseSignInfoResponse(response);
                        dispatchGetSignInfoAction(response, uuid, signInfo);
                        isGetSignInfo = false;
                    }
                })
                .build();
        return getSignInfoApi;
    }

    private Net uploadCertApi(String uuid, @Optional String caUserId, @Optional Cert cert) {
        // Keys come from cert when present and are otherwise sent as null, along with the stamp
        // list. Success with server error code 0 moves on to executePoll. Any other reply ends
        // both parts with the server message, or with the unknown-error text if that message is
        // empty.
        uploadSignCertApi = new Net.Builder()
                .url(DomainManager.getApiUrl("/trade/uploadCert"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, JsonUtil.toJSONString(new UploadCertParameter(uuid, caUserId, cert != null ? cert.getSignPublicKey() : null, cert != null ? cert.getEncPublicKey() : null, stamp))))
                .requestFlag("uploadSignCertApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        if (response.isSuccess() && response.getServerErrorCode() == 0L) {
                            LOG.info(Module.TRANSACTION, "Upload cert success, uuid: [%s], caUserId: [%s]", uuid, caUserId);
                            executePoll();
                        } else {
                            LOG.warning(Module.TRANSACTION, "Upload cert failed, uuid: [%s], caUserId: [%s]", uuid, caUserId);
                            String tips = response.getErrorMsg();
                            String errorMsg = String.format("上传证书失败 [%s]", StringUtils.isEmpty(tips) ? "未知错误" : tips);
                            onOperationCompleted(EnumSignActionType.ALL, false, errorMsg);
                        }
                    }
                })
                .build();
        return uploadSignCertApi;
    }

    /**
     * 上传证书
     */
    private void uploadCert(String uuid, @Optional String caUserId, @Optional Cert cert) {
        if (!canContinue()) {
            return;
        }
        // Extracted only for the log line; uploadCertApi reads the keys from cert again when it
        // builds the body.
        String sm2SignPubKey = cert != null ? cert.getSignPublicKey() : null;
        String sm2EncryptPubKey = cert != null ? cert.getEncPublicKey() : null;
        LOG.info(Module.TRANSACTION, "Start upload cert, uuid: [%s], signType: [%s], caUserId: [%s], sm2SignPubKey: [%s], sm2EncryptPubKey: [%s]",
                uuid, signType, caUserId, sm2SignPubKey, sm2EncryptPubKey);
        uploadCertApi(uuid, caUserId, cert).sendRequest();
    }

    /**
     * 获取签名信息
     */
    @Override
    public void getSignInfo(String uuid) {
        // Every delayed re-poll comes back through here, so polling stops as soon as the user
        // cancels, the channel is closed or a callback has run.
        if (!canContinue()) {
            return;
        }
        // Only one sign-info request is in flight at a time. A call made meanwhile is dropped, not
        // queued.
        if (isGetSignInfo) {
            // 正在获取签名信息
            LOG.warning(Module.TRANSACTION, "Get signInfo, ignore request, uuid: [%s]", uuid);
            return;
        }
        isGetSignInfo = true;
        LOG.info(Module.TRANSACTION, "Start get signInfo, uuid: [%s]", uuid);
        getSignInfoApi(uuid).sendRequest();
    }

    /**
     * True from sending a sign-info request until its reply has been dispatched.
     */
    private boolean isGetSignInfo = false;
    /**
     * Uses the no-argument Handler constructor, so it posts to the looper of the thread that built
     * this manager. Each message carries the uuid in obj and re-enters getSignInfo after the
     * polling delay.
     */
    @SuppressLint("HandlerLeak")
    private Handler getSignInfoHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage (msg);
            String uuid = (String) msg.obj;
            getSignInfo(uuid);
        }
    };

    /**
     * 获取签名信息返回结果分支处理
     */
    private void dispatchGetSignInfoAction(NetResponse response, String uuid, SignInfoResponse signInfo) {
        // 返回成功
        if (response.isSuccess() && response.getServerErrorCode() == 0L && signInfo != null) {
            int status = signInfo.getStatus(); //签名状态 0：未签名 1：已签名 其他：用户取消
            // Not yet signed: data that is present and valid is signed now; without data, the
            // server is asked again later.
            if (status == 0) {
                // 未签名
                if (signInfo.hasSignData()) {
                    // The first value of the result is cast to Boolean as the verdict; the second
                    // is placed into the failure text.
                    Coupon coupon = signInfo.isValid();
                    if ((Boolean) coupon.getV1()) {
                        LOG.info(Module.TRANSACTION, "Get signInfo success, uuid: [%s], signResponse: [%s]", uuid, signInfo);
                        signatureFileDigest(signInfo); //获取成功，交给下级处理
                    } else {
                        String tips = String.format("数据不合法 [%s]", coupon.getV2());
                        handleGetSignInfoError(uuid, response, tips); //不合法，回调失败
                    }
                } else {
                    // The interval is in seconds and converted to milliseconds, so 1.5 becomes a
                    // 1500 ms delay. The long cast drops any fraction of a millisecond.
                    float pollingInterval = TransactionUtil.getPollingInterval(); //轮询间隔
                    LOG.warning(Module.TRANSACTION, "Get signInfo fail, continue to poll after %s seconds, uuid: [%s]", pollingInterval, uuid);
                    Message obtain_message = new Message();
                    obtain_message.obj = uuid;
                    getSignInfoHandler.sendMessageDelayed(obtain_message, (long) (pollingInterval * 1000)); //定时，继续轮询
                }
            } else if (status == 1) {
                // 已签名
                if (!signInfo.hasSignData()) {
                    onOperationCompleted(EnumSignActionType.SIGNATURE, true, ""); //无签名数据，直接成功
                } else {
                    Coupon coupon = signInfo.isValid();
                    if ((Boolean) coupon.getV1()) {
                        LOG.info(Module.TRANSACTION, "Get signInfo success, uuid: [%s], signResponse: [%s]", uuid, signInfo);
                        signatureFileDigest(signInfo);
                    } else {
                        String tips = String.format("数据不合法 [%s]", coupon.getV2());
                        handleGetSignInfoError(uuid, response, tips);
                    }
                }
            } else {
                // Any status other than 0 or 1 is treated as the user cancelling and fails the
                // signature part.
                handleGetSignInfoError(uuid, response, "用户取消");
            }
        } else {
            // 返回失败
            handleGetSignInfoError(uuid, response, null);
        }
    }

    /**
     * Returns null when the request failed or the body is empty; dispatch then handles it as a
     * failed fetch.
     */
    private SignInfoResponse parseSignInfoResponse(NetResponse response) {
        SignInfoResponse signInfo = null;
        if (response.isSuccess() && StringUtils.isNotEmpty(response.getRawString())) {
            signInfo = JsonUtil.parseObject(response.getRawString(), SignInfoResponse.class);
        }
        return signInfo;
    }

    /**
     * 执行签名。开启通道返回的 uuid 验证失败，立即回调失败方法；否则，按证书上传开关，分支调用轮询
     */
    private void executeSignature(String uuid, String errorMsg) {
        // Stored before the check so later steps and logs use the same id, even when it is empty.
        this.uuid = uuid;
        if (StringUtils.isNotEmpty(uuid)) {
            if (needUploadCert) {
                // 需要上传证书
                if (StringUtils.isNotEmpty(caUserId)) {
                    // The user carries the CA user id and the pin, which may be null.
                    SecurityUser user = new SecurityUser(null);
                    user.setCaUserId(caUserId);
                    user.setPin(pin);
                    // A cloud shield runs the encrypt/decrypt test and then uploads with no
                    // certificate, so the request sends null keys.
                    if (cloudShield) {
                        // 云盾
                        SecurityManager.getInstance().encAndDecTest(uuid, true, shieldId, null, user, new SimpleSecurityResultHandler() {
                            @Override
                            public void onEncAndDecTestComplete(boolean success, String errorMsg) {
                                super.onEncAndDecTestComplete(success, errorMsg);
                                if (success) {
                                    uploadCert(uuid, caUserId, null); //上传证书
                                } else {
                                    String tips = String.format("上传证书失败 [%s]", errorMsg);
                                    onOperationCompleted(EnumSignActionType.ALL, false, tips);
                                }
                            }
                        });
                    } else {
                        // 非云盾
                        SecurityManager.getInstance().queryPhoneShieldCerts(uuid, new EnumAlgorithm[]{EnumAlgorithm.SM2}, user, new SimpleSecurityResultHandler() {
                            @Override
                            public void onQueryCertsComplete(EnumExistStatus existStatus, String errorMsg, List<Cert> certs) {
                                super.onQueryCertsComplete(existStatus, errorMsg, certs);
                                // Only EXIST continues. Any other status fails both parts with the
                                // message from the query.
                                if (existStatus == EnumExistStatus.EXIST) {
                                    // Only the first SM2 certificate returned is tested and
                                    // uploaded.
                                    Cert sm2Cert = certs.get(0);
                                    // With a pin, the encryption key is tested before upload;
                                    // without one, the certificate is uploaded untested.
                                    if (StringUtils.isNotEmpty(pin)) {
                                        SecurityManager.getInstance().encAndDecTest(uuid, false, shieldId, sm2Cert.getEncPublicKey(), user, new SimpleSecurityResultHandler() {
                                            @Override
                                            public void onEncAndDecTestComplete(boolean success, String errorMsg) {
                                                super.onEncAndDecTestComplete(success, errorMsg);
                                                if (success) {
                                                    uploadCert(uuid, caUserId, sm2Cert); //上传证书
                                                } else {
                                                    String tips = String.format("上传证书失败 [%s]", errorMsg);
                                                    onOperationCompleted(EnumSignActionType.ALL, false, tips);
                                                }
                                            }
                                        });
                                    } else {
                                        uploadCert(uuid, caUserId, sm2Cert);
                                    }
                                } else {
                                    onOperationCompleted(EnumSignActionType.ALL, false, errorMsg);
                                }
                            }
                        });
                    }
                } else {
                    // Without a CA user id the upload still happens, with no user id and no keys.
                    uploadCert(uuid, null, null);
                }
            } else {
                executePoll(); //轮询
            }
        } else {
            onOperationCompleted(EnumSignActionType.ALL, false, errorMsg); //请求通道失败
        }
    }

    /**
     * 判断是否签名或解密。按是否要签名或解密，文件摘要或批量解密
     */
    private void executePoll() {
        // 获取签名内容时只取签名信息，不解密
        boolean needDecrypt = this.needDecrypt && !isGetSignContent;
        LOG.info(Module.TRANSACTION, "executePoll, needSignature = %s, needDecrypt = %s", needSignature, needDecrypt);
        // When both parts are needed they run side by side. The sign-info fetch and batch
        // decryption each report their own part to onOperationCompleted, which waits for both.
        if (needSignature && needDecrypt) {
            getSignInfo(uuid); //获取签名信息
            pollDecrypt(); //批量解密
        } else if (needSignature) {
            getSignInfo(uuid); //获取签名信息
        } else if (needDecrypt) {
            pollDecrypt(); //批量解密
        } else {
            // Nothing is needed, so the session ends with success straight away.
            onOperationCompleted(EnumSignActionType.ALL, true, "");
        }
    }

    /**
     * 获取签名信息返回失败
     */
    private void handleGetSignInfoError(String uuid, NetResponse response, String tips) {
        // A non-empty tips value replaces the server message. If both are empty the text falls
        // back to the default; for example, null tips and an empty server message give the
        // unknown-error text.
        String errorMsg = response.getErrorMsg();
        if (StringUtils.isNotEmpty(tips)) {
            errorMsg = tips;
        }
        errorMsg = String.format("获取文件摘要失败 [%s]", StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
        LOG.warning(Module.TRANSACTION, "Get signInfo fail, uuid: [%s], errorMsg: [%s]", uuid, errorMsg);
        onOperationCompleted(EnumSignActionType.SIGNATURE, false, errorMsg);
    }

    /**
     * Hands out the callback at most once. The first call sets callbackExecuted and returns the
     * referent, which may already be null; later calls log and return null.
     */
    private ISignatureCallback getCallbackWithExecutedStatus(boolean success, String errorMsg) {
        if (callbackExecuted) {
            LOG.warning(Module.TRANSACTION, "Repeated callback, success: [%s], errorMsg: [%s]", success, errorMsg);
            return null;
        }
        callbackExecuted = true;
        return weakCallback.get();
    }

    /**
     * Creates the signer once from the factory, passing this manager to it. After that, the cached
     * signer is returned whatever type is passed.
     */
    private ISignature getSignature(EnumSignType signType) {
        if (this.signature == null) {
            this.signature = SignatureFactory.getSignature(signType, pretreatmentPlaintext, this);
        }
        // An unsupported type fails the signature part here and returns null, so callers must
        // check the result.
        if (this.signature == null) {
            String errorMsg = String.format("签名失败 [不支持的签名类型 %s]", signType);
            LOG.warning(Module.TRANSACTION, "Sign failed, unsupported signature type, uuid: [%s], signType: [%s]", uuid, signType);
            onOperationCompleted(EnumSignActionType.SIGNATURE, false, errorMsg);
        }
        return signature;
    }

    /**
     * 操作完成回调
     *
     * @param actionType 操作类型。可能的值：SIGNATURE、DECRYPT、ALL
     * @param success 是否成功
     * @param errorMsg 错误信息
     */
    private void onOperationCompleted(EnumSignActionType actionType, boolean success, String errorMsg) {
        // In content mode the action type and stored results are ignored; the outcome goes
        // straight to the content callback with no sign info.
        if (isGetSignContent) {
            onGetSignContentCompleted(success, errorMsg, null);
            return;
        }
        // ALL writes the same outcome into both parts and marks both completed, so every branch
        // below then fires the callback.
        switch (actionType) {
            case SIGNATURE:
                this.signatureResult.setCompleted(true);
                this.signatureResult.setSuccess(success);
                this.signatureResult.setErrorMsg(errorMsg);
                break;
            case DECRYPT:
                this.decryptResult.setCompleted(true);
                this.decryptResult.setSuccess(success);
                this.decryptResult.setErrorMsg(errorMsg);
                break;
            case ALL:
                this.signatureResult.setCompleted(true);
                this.signatureResult.setSuccess(success);
                this.signatureResult.setErrorMsg(errorMsg);
                this.decryptResult.setCompleted(true);
                this.decryptResult.setSuccess(success);
                this.decryptResult.setErrorMsg(errorMsg);
                break;
        }
        boolean needExecuteCallback = false;
        boolean realSuccess = false;
        String realErrorMsg = "";
        // Uses the needs reported by the channel to decide whether the session is finished and
        // with what overall result.
        if (needSignature && needDecrypt) {
            // 同时签名、解密
            if (!signatureResult.isCompleted() || !decryptResult.isCompleted()) { //签名或解密未完成
                needExecuteCallback = false;
            } else {
                if (signatureResult.isSuccess() && decryptResult.isSuccess()) { //签名成功、解密成功
                    needExecuteCallback = true;
                    realSuccess = true;
                } else {
                    needExecuteCallback = true;
                    // Messages are merged with the signature message first, and equal messages
                    // appear once. For example, a signature failure A and a decryption failure B
                    // give "A & B". An ALL failure stores the same text in both parts, so that
                    // text appears once.
                    if (!signatureResult.isSuccess()) { //签名不成功
                        realErrorMsg = signatureResult.getErrorMsg();
                    }
                    if (!decryptResult.isSuccess()) { //解密不成功
                        if (StringUtils.isEmpty(realErrorMsg)) {
                            realErrorMsg = decryptResult.getErrorMsg();
                        } else if (!realErrorMsg.equals(decryptResult.getErrorMsg())) {
                            realErrorMsg = realErrorMsg + " & " + decryptResult.getErrorMsg();
                        }
                    }
                }
            }
        } else if (needSignature) {
            // 仅签名
            if (!signatureResult.isCompleted()) { //签名未完成
                needExecuteCallback = false;
            } else {
                if (signatureResult.isSuccess()) { //签名成功
                    needExecuteCallback = true;
                    realSuccess = true;
                } else { //签名不成功
                    needExecuteCallback = true;
                    realErrorMsg = signatureResult.getErrorMsg();
                }
            }
        } else {
            // When neither part is needed, the stored results are not consulted.
            if (!needDecrypt) { //直接成功
                needExecuteCallback = true;
                realSuccess = true;
            } else {
                // 仅解密
                if (!decryptResult.isCompleted()) { //解密未完成
                    needExecuteCallback = false;
                } else {
                    if (decryptResult.isSuccess()) { //解密成功
                        needExecuteCallback = true;
                        realSuccess = true;
                    } else { //解密不成功
                        needExecuteCallback = true;
                        realErrorMsg = decryptResult.getErrorMsg();
                    }
                }
            }
        }
        LOG.info(Module.TRANSACTION, "onOperationCompleted, needSignature = %s, needDecrypt = %s, needExecuteCallback = %s, realSuccess = %s, realErrorMsg = %s, signatureResult = %s, decryptResult = %s", needSignature, needDecrypt, needExecuteCallback, realSuccess, realErrorMsg, signatureResult, decryptResult);
        // The callback receives the merged outcome; getCallbackWithExecutedStatus makes sure this
        // happens only once per manager.
        if (needExecuteCallback) {
            ISignatureCallback callback = getCallbackWithExecutedStatus(realSuccess, realErrorMsg);
            if (callback != null) {
                callback.onSignatureCompleted(realSuccess, realErrorMsg);
            }
        }
    }

    /**
     * Shares the once-only guard with the signing callback, so at most one of the two callbacks
     * runs. signInfoResponse is null for outcomes routed here from onOperationCompleted.
     */
    private void onGetSignContentCompleted(boolean success, String errorMsg, SignInfoResponse signInfoResponse) {
        ISignatureCallback callback = getCallbackWithExecutedStatus(success, errorMsg);
        if (callback != null) {
            callback.onGetSignatureContentCompleted(success, errorMsg, qrCode, uuid, signInfoResponse);
        }
    }

    /**
     * 批量解密
     */
    private void pollDecrypt() {
        // A new DecryptManager is built on each call, with this manager passed in as its callback.
        // Its outcome returns through onDecryptDataCompleted as the decryption part.
        decryptManager = new DecryptManager(qrCode, companyId, this);
        decryptManager.decryptData(uuid, pin);
    }

    private void signatureFileDigest(SignInfoResponse signInfo) {
        // Checked again because sign info can arrive after a cancel.
        if (!canContinue()) {
            return;
        }
        if (isGetSignContent) {
            onGetSignContentCompleted(true, "", signInfo);
        } else { //普通签名
            // Records the server's sign type so onControllerStart can reach the same signer later.
            this.signType = signInfo.getSignType();
            ISignature signature = this.getSignature(signInfo.getSignType());
            if (signature != null) {
                signature.signatureFileDigest(this.pin, this.uuid, signInfo);
            }
        }
    }

    /**
     * Does nothing until a sign type is known. It may create the signer if none exists yet.
     */
    public void onControllerStart() {
        if (signType != null) {
            ISignature signature = this.getSignature(signType);
            if (signature != null) {
                signature.onControllerStart();
            }
        }
    }

    @Override
    public void onGetChannelUuidCompleted(String uuid, boolean needSignature, boolean needDecrypt, String errorMsg) {
        // These needs come from the channel reply and decide which parts onOperationCompleted
        // waits for.
        this.needSignature = needSignature;
        this.needDecrypt = needDecrypt;
        executeSignature(uuid, errorMsg);
    }


    @Override
    public void onSignatureCompleted(boolean success, String errorMsg) {
        // Passes the signer's outcome to onOperationCompleted as the signature part of the
        // session.
        onOperationCompleted(EnumSignActionType.SIGNATURE, success, errorMsg);
    }

    @Override
    public void onDecryptDataCompleted(boolean success, String errorMsg, int decryptFlag, int taskStatus) {
        // Decryption counts as successful only when the task status is also 0; decryptFlag is not
        // used.
        if (taskStatus == 0 && success){
            onOperationCompleted(EnumSignActionType.DECRYPT, true, errorMsg);
        } else {
            onOperationCompleted(EnumSignActionType.DECRYPT, false, errorMsg);
        }
    }

    @Override
    public void onGetDecryptContentCompleted(boolean success, String errorMsg, String content, String uuid, List<EncryptInfo> encryptList, String originData) {

    }

    /**
     * 按签名类型开启通道并签名
     */
    public void signature(int type, String pin, boolean pretreatmentPlaintext) {
        // Session entry point: stores the signing inputs, then requests a channel with the fixed
        // argument 3. The flow resumes in onGetChannelUuidCompleted.
        signType = EnumSignType.fromValue(type);
        this.pin = pin;
        this.pretreatmentPlaintext = pretreatmentPlaintext;
        channelManager.getChannelUuid(companyId, qrCode, 3, signType);
    }

    /**
     * 获取签名内容
     */
    public void getSignatureContent(){
        // Same channel request, but the session only fetches the sign info and hands it back. It
        // passes whatever sign type is already set, which may be null.
        isGetSignContent = true;
        channelManager.getChannelUuid(companyId, qrCode, 3, signType);
    }

    /**
     * This skips the channel and the fetch, signing a sign-info response the caller already holds;
     * its result is the signature's alone.
     */
    public void signature(String uuid,
                          String pin,
                          boolean pretreatmentPlaintext,
                          SignInfoResponse signInfoResponse) {
        // needDecrypt keeps its current value, which is false on a new manager.
        this.uuid = uuid;
        this.needSignature = true;
        this.pin = pin;
        this.pretreatmentPlaintext = pretreatmentPlaintext;
        this.signatureFileDigest(signInfoResponse);
    }
}
