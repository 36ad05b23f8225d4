/*
 * Runs one decryption session for a channel. It gets a channel uuid, either from the caller or
 * from ChannelManager using the QR code, then polls /trade/getEncryptInfo for batches of encrypted
 * secrets. Each batch is decrypted in per-user chunks through SecurityManager, the clear texts are
 * optionally re-encrypted with a third-party public key, and the results are posted to
 * /trade/uploadDecryptInfo. In content mode the flow stops after the first fetch and hands the
 * encrypted items and raw JSON back, so the caller can later pass them to the list overload of
 * decryptData. Every network and security call is asynchronous, and each callback starts the next
 * step; a Handler schedules re-fetches until the server reports the end, a step fails or the
 * caller cancels. canContinue is checked before each request, and callbackExecuted lets at most
 * one completion through.
 */
package cn.valvofen.biz.transaction.decrypt;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.biz.transaction.channel.ChannelManager;
import cn.valvofen.biz.transaction.channel.IChannelCallback;
import cn.valvofen.biz.transaction.model.DecryptInfo;
import cn.valvofen.biz.transaction.model.EncryptInfo;
import cn.valvofen.biz.transaction.model.EncryptInfoResponse;
import cn.valvofen.biz.transaction.model.GetEncryptInfoParameter;
import cn.valvofen.biz.transaction.model.UploadDecryptInfoParameter;
import cn.valvofen.biz.transaction.util.TransactionUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.network.net.interceptor.TimeOutConfig;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumCertType;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.EnvManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fields such as uuid, pin, the mode flag and the failure counters belong to the instance, so a
 * second flow started on the same instance overwrites the first flow's state.
 */
public class DecryptManager implements IChannelCallback {

    /**
     * Sent to ChannelManager only when no uuid is supplied, and returned to the caller in the
     * content callback.
     */
    private final String qrCode;

    /**
     * Sent with the channel uuid request and with every getEncryptInfo request.
     */
    private final String companyId;

    /**
     * The caller is held weakly; once it is collected, isCanceled returns true and canContinue
     * returns false, so the flow stops without any completion callback.
     */
    private final WeakReference<IDecryptCallback> weakCallback;

    /**
     * Mode flag. getDecryptContent sets it and the list overload of decryptData clears it. It
     * decides whether fetched data is decrypted or handed back, and which completion callback
     * onOperationCompleted uses.
     */
    private boolean isGetDecryptContent = false;

    /**
     * Set by getCallbackWithExecutedStatus on the first completion; canContinue then refuses every
     * further step.
     */
    private boolean callbackExecuted = false;

    /**
     * Volatile because closeChannel may write it on a different thread from the one reading it in
     * canContinue and isCanceled.
     */
    private volatile boolean channelClosed = false;

    /**
     * Set by both decryptData overloads, by dispatchGetDecryptContent and by
     * onGetChannelUuidCompleted. Handler re-fetches, logs and closeChannel read it.
     */
    private String uuid;

    /**
     * The certificate password, copied into every SecurityUser built for a decrypt chunk.
     */
    private String pin;

    /**
     * Registered with this instance as its callback, so channel uuid results come back through
     * onGetChannelUuidCompleted.
     */
    private final ChannelManager channelManager = new ChannelManager(this);

    /**
     * Holds the most recent upload request; each upload replaces it.
     */
    private Net uploadDecryptInfoApi;

    /**
     * Holds the most recent fetch request; each fetch replaces it.
     */
    private Net getEncryptInfoApi;

    /**
     * Counts items whose clear text came back empty. It grows across every round of this instance
     * and is reported as the fail count on successful completion.
     */
    private int decryptFailCount = 0;

    /**
     * Keeps only the error message of the last failed item, not a list of messages.
     */
    private String decryptFailMsg = "";

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this manager. That thread must therefore have a Looper, and every re-fetch runs
     * on it.
     */
    @SuppressLint("HandlerLeak")
    private Handler getEncryptInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Re-fetches using the current uuid field. Messages arrive after a polling delay or
            // straight after a successful non-final upload.
            getEncryptInfo(uuid, companyId);
        }
    };

    /**
     * Only stores its inputs; no work starts until decryptData or getDecryptContent is called. The
     * caller must keep its own strong reference to the callback, or the flow stops.
     */
    public DecryptManager(String qrCode, String companyId, IDecryptCallback callback) {
        this.qrCode = qrCode;
        this.companyId = companyId;
        this.weakCallback = new WeakReference<>(callback);
    }

    /**
     * Decrypts one batch. Items are grouped by caUserId, each user's list is split into chunks,
     * and one asynchronous batchDecryptDatas call is started per chunk. The chunk callbacks share
     * result, totalDecryptInfoList and completeCount, so whichever chunk finishes last knows to
     * upload the full set.
     */
    private void decryptEncryptContent(List<EncryptInfo> encryptInfo,
                                       @Optional String thirdPubKey,
                                       @Optional Integer thirdAlgorithm,
                                       final boolean isLast) {
        LOG.info(Module.TRANSACTION, "Start decrypt encrypt info, uuid: [%s], " +
                "info: [%s], thirdPubKey: [%s], thirdAlgorithm: [%s], isLast: [%s]",
                uuid, encryptInfo, thirdPubKey, thirdAlgorithm, isLast);
        final List<DecryptInfo> totalDecryptInfoList = new ArrayList<>();
        // Grouping by caUserId is needed because one SecurityUser is built per chunk from its
        // first item. A chunk must therefore never mix users. HashMap iteration means chunks are
        // not started in input order.
        Map<String, List<EncryptInfo>> encryptMap = new HashMap<>();
        for (EncryptInfo encrypt : encryptInfo) {
            List<EncryptInfo> encryptList = encryptMap.get(encrypt.getCaUserId());
            if (encryptList == null) {
                encryptList = new ArrayList<>();
                encryptMap.put(encrypt.getCaUserId(), encryptList);
            }
            encryptList.add(encrypt);
        }
        LOG.info(Module.TRANSACTION, "Grouped by caUserId, " +
                "uuid: [%s], caUserId: [%s], groupCount: [%s]",
                uuid, encryptMap.keySet(), encryptMap.size());
        // Each user's list is split by CollectionsUtil.groupList using the configured group size,
        // so a chunk holds items of a single user.
        int decryptGroupSize = TransactionUtil.getDecryptGroupSize();
        List<List<EncryptInfo>> userEncryptList = new ArrayList<>();
        for (List<EncryptInfo> encryptList : encryptMap.values()) {
            userEncryptList.addAll(CollectionsUtil.groupList(encryptList, decryptGroupSize));
        }
        LOG.info(Module.TRANSACTION, "Grouped by data, uuid: [%s], groupCount: [%s]",
                uuid, userEncryptList.size());
        final Result result = new Result();
        // With an empty input, totalCount is 0 and no chunk is started, so no upload or completion
        // follows.
        final int totalCount = userEncryptList.size();
        // A one-element array lets the anonymous handlers increment a shared counter. For example,
        // with totalCount 3, the first two chunks to finish upload their own results in notify
        // mode, and the third uploads everything accumulated.
        final int[] completeCount = {0};
        for (List<EncryptInfo> encryptList : userEncryptList) {
            // The first item stands for the whole chunk: caId, algorithm, public key and cert info
            // all come from it.
            EncryptInfo encryptInfoSingle = encryptList.get(0);
            List<String> dataList = new ArrayList<>();
            String caId = encryptInfoSingle.getCaId();
            EnumAlgorithm algorithm = getEnumAlgorithm(encryptInfoSingle);
            SecurityUser user = new SecurityUser(caId);
            user.setCaUserId(encryptInfoSingle.getCaUserId());
            user.setPin(pin);
            // Only SM2 gets an explicit certificate type; the RSA variants leave it unset.
            if (algorithm == EnumAlgorithm.SM2) {
                user.setCertType(EnumCertType.SM2_ENCRYPTION);
            }
            user.setPublicKey(encryptInfoSingle.getPubKey());
            for (EncryptInfo encryptInfoResponseSingle : encryptList) {
                dataList.add(encryptInfoResponseSingle.getEncryptedSecret());
            }
            // Assumes the first item's getCertInfo() is non-null, since its cloud flag, key label
            // and token are read directly.
            final boolean isCloudCert = encryptInfoSingle.getCertInfo().getCloudShield();
            SecurityManager.getInstance().batchDecryptDatas(uuid, isCloudCert,
                    encryptInfoSingle.getCertInfo().getCaKeyLabel(),
                    encryptInfoSingle.getCertInfo().getLicToken(), caId,
                    algorithm, user, dataList, new SimpleSecurityResultHandler() {

                        @Override
                        public boolean isCanceled() {
                            // Lets SecurityManager poll for cancellation through isCanceled,
                            // which, unlike canContinue, reports nothing to the caller.
                            return DecryptManager.this.isCanceled();
                        }

                        @Override
                        public void onBatchDecryptDatasComplete(boolean success, String errorMsg,
                                                                List<DecryptResult> decryptResultList) {
                            super.onBatchDecryptDatasComplete(success, errorMsg, decryptResultList);
                            // A failed chunk marks the shared result as failed, and the last
                            // failure's message wins. The chunk is still counted and uploaded, so
                            // completeCount can reach totalCount.
                            if (!success) {
                                result.success = false;
                                result.errorMsg = errorMsg;
                            }
                            LOG.info(Module.TRANSACTION, "batchDecryptDatas, uuid: [%s], " +
                                            "totalCount: [%s], completeCount: [%s]",
                                    uuid, totalCount, completeCount[0]);
                            // Re-encryption happens only when the data came with both a non-empty
                            // third-party key and an algorithm.
                            if (StringUtils.isNotEmpty(thirdPubKey) && thirdAlgorithm != null) {
                                uploadDecryptInfoWithPublicKeyEncryptClearText(isCloudCert,
                                        completeCount, totalCount, result, totalDecryptInfoList,
                                        decryptResultList, thirdPubKey, thirdAlgorithm, isLast);
                            } else {
                                uploadDecryptInfo(completeCount, totalCount, result,
                                        totalDecryptInfoList, decryptResultList, isLast);
                            }

                        }
                    });
        }
    }

    /**
     * In content mode, the fetched list and raw JSON are returned as a success without decrypting.
     * Otherwise the batch is decrypted. In both modes, canContinue gates the step first.
     */
    private void decryptEncryptInfo(List<EncryptInfo> encryptInfo, String rawEncryptJson,
                                    @Optional String thirdPubKey, @Optional Integer thirdAlgorithm,
                                    final boolean isLast) {
        if (!canContinue()) {
            return;
        }
        if (isGetDecryptContent) {
            onGetDecryptContentCompleted(true, "", encryptInfo, rawEncryptJson);
        } else {
            decryptEncryptContent(encryptInfo, thirdPubKey, thirdAlgorithm, isLast);
        }
    }

    private void dispatchGetDecryptContent(String uuid) {
        // A null or empty uuid means the channel must first be resolved from companyId and qrCode.
        // That answer arrives in onGetChannelUuidCompleted.
        if (StringUtils.isNotEmpty(uuid)) {
            this.uuid = uuid;
            // 传uuid时不需要再请求获取uuid
            getEncryptInfo(uuid, companyId);
        } else {
            // 发起获取ChannelUUID请求
            channelManager.getChannelUuid(companyId, qrCode, 4);
        }
    }

    /**
     * Maps the fetch response to the next step. Status 0 with items decrypts a non-final round,
     * and status 0 without items schedules another poll. Status 1 with items decrypts the final
     * round, and status 1 without items completes successfully. Any other status reports a cancel.
     * A failed response reports an error.
     */
    private void dispatchGetEncryptInfoAction(NetResponse response, String uuid) {
        EncryptInfoResponse encryptInfoResponse = parseEncryptInfoResponse(response);
        // encryptInfoResponse is non-null only in this branch, because parseEncryptInfoResponse
        // returns null otherwise.
        if (response.isSuccess() && response.getServerErrorCode() == 0) {
            // 获取加密信息成功
            if (encryptInfoResponse.getStatus() == 0) {
                if (encryptInfoResponse.getDecryptInfos().size() > 0) {
                    // 判断数据是否合法
                    Coupon<Boolean, String> couponResult =
                            encryptInfoResponse.isValid();
                    // getV1 is the validity flag and getV2 the reason. Invalid data ends the flow
                    // as a failure instead of polling again.
                    if (couponResult.getV1()) {
                        LOG.info(Module.TRANSACTION, "Get encrypt info success, uuid = %s, info = %s",
                                uuid, encryptInfoResponse.getDecryptInfos());
                        decryptEncryptInfo(encryptInfoResponse.getDecryptInfos(),
                                response.getRawString(), encryptInfoResponse.getThirdPubKey(),
                                encryptInfoResponse.getAlgorithm(), false);
                    } else {
                        LOG.warning(Module.TRANSACTION, "Get encrypt info fail, data is not valid, " +
                                        "uuid = %s, encryptInfoResponse = %s, errorMsg = %s",
                                uuid, encryptInfoResponse, couponResult.getV2());
                        String errorMsg = String.format("数据不合法 [%s]", couponResult.getV2());
                        onOperationCompleted(false, errorMsg, 0, 0);
                    }
                } else {
                    // 无数据，开启轮询
                    float interval = TransactionUtil.getPollingInterval();
                    LOG.warning(Module.TRANSACTION, "Get encrypt info fail, " +
                            "continue to poll after %s seconds, uuid = %s", interval, uuid);
                    Message message = new Message();
                    message.obj = uuid;
                    // The interval is in seconds and converted to milliseconds, with the fraction
                    // truncated by the cast; for example, an interval of 1.5 gives a delay of
                    // 1500.
                    getEncryptInfoHandler.sendMessageDelayed(message, (long) (interval * 1000));
                }
            } else if (encryptInfoResponse.getStatus() == 1) {
                if (encryptInfoResponse.getDecryptInfos().size() > 0) {
                    // 判断数据是否合法
                    Coupon<Boolean, String> couponResult =
                            encryptInfoResponse.isValid();
                    if (couponResult.getV1()) {
                        LOG.info(Module.TRANSACTION, "Get encrypt info success, stop polling, " +
                                        "uuid = %s, info = %s",
                                uuid, encryptInfoResponse.getDecryptInfos());
                        decryptEncryptInfo(encryptInfoResponse.getDecryptInfos(),
                                response.getRawString(), encryptInfoResponse.getThirdPubKey(),
                                encryptInfoResponse.getAlgorithm(), true);
                    } else {
                        LOG.warning(Module.TRANSACTION, "Get encrypt info fail, data is not valid, " +
                                        "uuid = %s, encryptInfoResponse = %s, errorMsg = %s",
                                uuid, encryptInfoResponse, couponResult.getV2());
                        String errorMsg = String.format("数据不合法 [%s]", couponResult.getV2());
                        onOperationCompleted(false, errorMsg, 0, 0);
                    }
                } else {
                    // 无剩余加密信息，结束
                    LOG.info(Module.TRANSACTION, "Get encrypt info success, end, uuid = %s, info = %s",
                            uuid, encryptInfoResponse.getDecryptInfos());
                    // Completion is reported as success even when items failed. The caller sees
                    // them through the accumulated fail count and the last failure message.
                    onOperationCompleted(true, decryptFailMsg, 0,
                            decryptFailCount);
                }
            } else {
                // 用户取消
                onOperationCompleted(false, "用户取消", 0, 0);
            }
        } else {
            // 获取加密信息失败
            String errorMsg = response.getErrorMsg();
            // Two specific server codes replace the server's message with fixed texts. Otherwise
            // the server message is used, or a placeholder when it is empty, and the result is
            // then wrapped in the fetch-failure prefix.
            if (response.getServerErrorCode() == 4329327035380L) {
                errorMsg = "没有找到加密信息";
            }
            if (response.getServerErrorCode() == 4329327035394L) {
                errorMsg = "调用交易中心失败";
            }
            errorMsg = String.format("获取加密信息失败 [%s]", StringUtils.isEmpty(errorMsg)
                    ? "未知错误" : errorMsg);
            LOG.warning(Module.TRANSACTION, "Get encrypt info failed, uuid = %s, errorMsg = %s", uuid,
                    errorMsg);
            onOperationCompleted(false, errorMsg, 0, 0);
        }
    }

    /**
     * This guarantees at most one completion callback per operation; decryptData with a list
     * starts a new one. Later calls are logged and dropped even if they carry a different success
     * value.
     */
    private IDecryptCallback getCallbackWithExecutedStatus(boolean success, String errorMsg) {
        if (callbackExecuted) {
            LOG.warning(Module.TRANSACTION, "Repeated callback, success: [%s], errorMsg: [%s]",
                    success, errorMsg);
            return null;
        }
        // The flag is set even when the weak callback has already been collected, so the operation
        // counts as finished either way.
        callbackExecuted = true;
        return weakCallback.get();
    }

    private void getEncryptInfo(final String uuid, String companyId) {
        // Checked on every fetch so polling stops after a cancel; the check itself may report the
        // cancel.
        if (!canContinue()) {
            return;
        }
        LOG.info(Module.TRANSACTION, "Start get encrypt info, uuid: [%s]", uuid);
        String jsonString = JsonUtil.toJSONString(new GetEncryptInfoParameter(uuid, companyId));
        TimeOutConfig timeOutConfig = new TimeOutConfig(72);
        getEncryptInfoApi = new Net.Builder()
                .url(DomainManager.getApiUrl("/trade/getEncryptInfo"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .requestFlag("getEncryptInfoApi")
                .retryCount(3)
                .timeoutConfig(timeOutConfig)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse response) {
                        // Any response that is not a transport success with server code 0 is
                        // retried, up to the configured count of 3, after a TransactionUtil.sleep
                        // pause.
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            // 成功
                            return false;
                        } else {
                            // 失败
                            TransactionUtil.sleep();
                            return true;
                        }
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        // The callback uses the captured uuid argument rather than the field, so
                        // each response is handled for the channel it was requested for.
                        dispatchGetEncryptInfoAction(response, uuid);
                    }
                })
                .build();
        getEncryptInfoApi.sendRequest();
    }

    private EnumAlgorithm getEnumAlgorithm(EncryptInfo encryptInfoResponseSingle) {
        EnumAlgorithm algorithm;
        // RSA_1024 and RSA_2048 map directly, and every other value becomes SM2. A null algorithm
        // makes the enum switch throw NullPointerException.
        switch (encryptInfoResponseSingle.getEnumCertAlgorithm()) {
            case RSA_1024:
                algorithm = EnumAlgorithm.RSA_1024;
                break;
            case RSA_2048:
                algorithm = EnumAlgorithm.RSA_2048;
                break;
            default: {
                algorithm = EnumAlgorithm.SM2;
                break;
            }
        }
        return algorithm;
    }

    /**
     * True when the caller is gone, the caller reports a cancel or the channel was closed. It has
     * no side effects and ignores callbackExecuted.
     */
    private boolean isCanceled() {
        IDecryptCallback callback = weakCallback.get();
        if (callback == null) {
            return true;
        }
        return callback.isCanceled() || channelClosed;
    }

    private void onDecryptDataCompleted(boolean success, String errorMsg, int totalItemCount, int
            failItemCount) {
        // Goes through the once-only guard, so a second completion is logged and dropped.
        IDecryptCallback callback = getCallbackWithExecutedStatus(success, errorMsg);
        if (callback != null) {
            callback.onDecryptDataCompleted(success, errorMsg, totalItemCount, failItemCount);
        }
    }

    private void onGetDecryptContentCompleted(boolean success, String errorMsg, List<EncryptInfo>
            encryptInfoList, String rawContent) {
        IDecryptCallback callback = getCallbackWithExecutedStatus(success, errorMsg);
        if (callback != null) {
            // Also carries qrCode and the resolved uuid, so the caller can later run the list
            // overload of decryptData against the same channel.
            callback.onGetDecryptContentCompleted(success, errorMsg, qrCode, uuid,
                    encryptInfoList, rawContent);
        }
    }

    private void onOperationCompleted(boolean success, String errorMsg,
                                      int totalItemCount, int failItemCount) {
        // In content mode a failure arrives with an empty list and empty raw content, and the
        // counts are not passed on.
        if (isGetDecryptContent) {
            onGetDecryptContentCompleted(success, errorMsg, new ArrayList<EncryptInfo>(), "");
        } else {
            onDecryptDataCompleted(success, errorMsg, totalItemCount,
                    failItemCount);
        }
    }

    private EncryptInfoResponse parseEncryptInfoResponse(NetResponse response) {
        EncryptInfoResponse encryptInfoResponse = null;
        // Returns null for any failed response; only the success branch of
        // dispatchGetEncryptInfoAction reads the result.
        if (response.isSuccess() && response.getServerErrorCode() == 0) {
            encryptInfoResponse = JsonUtil.parseObject(response.getRawString(),
                    EncryptInfoResponse.class);
        }
        return encryptInfoResponse;
    }

    private void uploadDecryptInfo(int[] completeCount, int totalCount, Result result, List<DecryptInfo> totalDecryptInfoList,
                                   List<DecryptResult> decryptResultList, boolean isLast) {
        // 结果（含重新加密）就绪时才计数，最后就绪的一组上传全部结果
        completeCount[0]++;
        for (DecryptResult decryptResult : decryptResultList) {
            if (StringUtils.isEmpty(decryptResult.getClearText())) {
                decryptFailCount++;
                decryptFailMsg = decryptResult.getErrorMsg();
            }
        }
        List<DecryptInfo> decryptInfoList = new ArrayList<>();
        for (DecryptResult decryptResult : decryptResultList) {
            decryptInfoList.add(new DecryptInfo(decryptResult.getCiphertext(),
                    decryptResult.getClearText(), decryptResult.getErrorMsg()));
        }
        // Accumulated so the last chunk to finish can upload the whole batch. That final upload
        // repeats items already sent by earlier chunks in notify mode.
        totalDecryptInfoList.addAll(decryptInfoList);
        // Reached by exactly one chunk callback per batch, the one that brings the count up to
        // totalCount.
        if (completeCount[0] >= totalCount) {
            // Both branches upload the same list with the same flags; result only chooses the log
            // line.
            if (result.success) {
                LOG.info(Module.TRANSACTION, "Decrypt encrypt info success, " +
                                "uuid: [%s], totalDecryptInfoCount: [%s]",
                        uuid, totalDecryptInfoList.size());
                uploadDecryptInfo(uuid, totalDecryptInfoList, false, isLast);
            } else {
                LOG.warning(Module.TRANSACTION, "Decrypt encrypt info fail, " +
                        "uuid: [%s], totalDecryptInfoCount: [%s], errorMsg: [%s]",
                        uuid, totalDecryptInfoList.size(), result.errorMsg);
                uploadDecryptInfo(uuid, totalDecryptInfoList, false, isLast);
            }
        } else {
            LOG.info(Module.TRANSACTION,
                    "Upload decrypt info by group, uuid: [%s], singleDecryptInfoCount: [%s]",
                    uuid, decryptInfoList.size());
            // Earlier chunks upload in notify mode, so their responses neither continue nor end
            // the flow.
            uploadDecryptInfo(uuid, decryptInfoList, true, isLast);
        }
    }

    private void uploadDecryptInfoWithPublicKeyEncryptClearText(boolean isCloudCert,
                                                                int[] completeCount,
                                                                int totalCount, final Result result,
                                                                final List<DecryptInfo> totalDecryptInfoList,
                                                                final List<DecryptResult> decryptResultList,
                                                                String thirdPubKey, Integer thirdAlgorithm,
                                                                final boolean isLast) {
        // An algorithm value of 2 selects SM2, and any other value selects RSA_2048. The caller
        // has already checked that thirdAlgorithm is non-null, so unboxing is safe here.
        EnumAlgorithm enumThirdAlgorithm = thirdAlgorithm == 2 ? EnumAlgorithm.SM2 : EnumAlgorithm.RSA_2048;
        List<PublicKeyEncryptInfo> infoList = new ArrayList<>();
        // Only non-empty clear texts are re-encrypted; failed items pass through unchanged.
        for (DecryptResult decryptResult : decryptResultList) {
            if (StringUtils.isNotEmpty(decryptResult.getClearText())) {
                PublicKeyEncryptInfo info = new PublicKeyEncryptInfo();
                info.setPlaintext(decryptResult.getClearText());
                infoList.add(info);
            }
        }
        // Release builds log only counts; other environments also log the full result list.
        if (EnvManager.isRelease()) {
            LOG.info(Module.TRANSACTION,
                    "uploadDecryptInfoWithPublicKeyEncryptClearText, " +
                            "uuid: [%s], totalCount: [%s], completeCount: [%s], infoList: [%s]",
                    uuid, totalCount, completeCount[0], infoList.size());
        } else {
            LOG.info(Module.TRANSACTION,
                    "uploadDecryptInfoWithPublicKeyEncryptClearText, " +
                            "uuid: [%s], totalCount: [%s], completeCount: [%s], infoList: [%s], " +
                            "results: [%s]",
                    uuid, totalCount, completeCount[0], infoList.size(), decryptResultList);
        }
        if (infoList.size() > 0) {
            SecurityManager.getInstance().batchPublicKeyEncData(uuid, isCloudCert,
                    enumThirdAlgorithm, thirdPubKey, infoList,
                    new SimpleSecurityResultHandler() {
                        @Override
                        public void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> resultList) {
                            super.onBatchPublicKeyEncDataComplete(resultList);
                            // Results are matched back by plaintext, so the order of resultList
                            // does not matter. Identical plaintexts share one map entry and
                            // receive the same ciphertext.
                            Map<String, PublicKeyEncryptInfo> infoMap = new HashMap<>();
                            for (PublicKeyEncryptInfo info : resultList) {
                                infoMap.put(info.getPlaintext(), info);
                            }
                            for (DecryptResult decryptResult : decryptResultList) {
                                if (StringUtils.isNotEmpty(decryptResult.getClearText())) {
                                    PublicKeyEncryptInfo info = infoMap.get(decryptResult.getClearText());
                                    // From here the clear text field carries the ciphertext for
                                    // the third party. A missing match leaves it null, and the
                                    // item then counts as failed in uploadDecryptInfo.
                                    decryptResult.setClearText(info != null ? info.getCiphertext() : null);
                                    decryptResult.setErrorMsg(
                                            info != null ? info.getErrorMsg() : null);
                                }
                            }
                            uploadDecryptInfo(completeCount, totalCount, result, totalDecryptInfoList,
                                    decryptResultList, isLast);
                        }
                    });
        } else {
            // With nothing to re-encrypt, the chunk still goes through the counting upload, so
            // completeCount stays in step with totalCount.
            uploadDecryptInfo(completeCount, totalCount, result, totalDecryptInfoList,
                    decryptResultList, isLast);
        }
    }

    /**
     * Overrides the IChannelCallback method. It returns false when the caller is gone, canceled,
     * the channel is closed or a completion was already delivered.
     */
    @Override
    @Optional
    public boolean canContinue() {
        IDecryptCallback callback = this.weakCallback.get();
        if (callback == null) {
            LOG.warning(Module.TRANSACTION, "callback is null");
            return false;
        }
        // 根据回调判断用户是否取消
        // 根据通道是否正常关闭，判断用户是否取消
        if (callback.isCanceled() || channelClosed || callbackExecuted) {
            LOG.warning(Module.TRANSACTION, "User cancel or callback has been executed");
            // A cancel is reported only once. After that, callbackExecuted is true, so later
            // checks return false silently.
            if (!callbackExecuted && (callback.isCanceled() || channelClosed)) {
                onOperationCompleted(false, "解密失败 [用户取消]", 0, 0);
            }
            return false;
        }
        return true;
    }

    public void closeChannel() {
        // Repeated calls only log.
        if (channelClosed) {
            LOG.warning(Module.TRANSACTION, "Channel has been closed, uuid: [%s]", uuid);
            return;
        }
        LOG.info(Module.TRANSACTION, "Close channel, uuid: [%s]", uuid);
        // Setting the flag makes the next canContinue report a cancel, and makes isCanceled true
        // for running decrypts.
        channelClosed = true;
        // If no uuid was ever resolved, only the local flag changes and ChannelManager is not
        // told.
        if (StringUtils.isNotEmpty(uuid)) {
            channelManager.closeChannel(uuid);
        }
    }

    /**
     * 解密逻辑从这里开始
     *
     * @param certPwd 证书密码
     */
    public void decryptData(String channelUuid, String certPwd) {
        // Unlike the list overload, this leaves isGetDecryptContent and callbackExecuted as they
        // were.
        this.uuid = channelUuid;
        this.pin = certPwd;
        dispatchGetDecryptContent(channelUuid);
    }

    /**
     * 根据 uuid（为空时根据 qrCode）获取解密内容。此方法只用于获取加密内容。获取到解密内容后，业务方可多次调用
     * {@link #decryptData(String, String, List, String, Integer)} 接口进行解密。
     *
     * @param uuid 通道 uuid，可为空
     */
    public void getDecryptContent(String uuid) {
        // Content mode stays on until the list overload of decryptData clears it.
        isGetDecryptContent = true;
        dispatchGetDecryptContent(uuid);
    }

    @Override
    public void onGetChannelUuidCompleted(String uuid, boolean success, boolean isCancel,
                                          String errorMsg) {
        // The uuid is stored even when empty. Only its presence decides the next step; the success
        // and isCancel flags are not read.
        this.uuid = uuid;
        if (StringUtils.isNotEmpty(uuid)) {
            getEncryptInfo(uuid, companyId);
        } else {
            onOperationCompleted(false, errorMsg, 0, 0);
        }
    }

    /**
     * Resets the mode and the once-only guard, so each call gets its own completion. The round is
     * non-final, so after a successful full upload the handler fetches the channel again and
     * continues polling.
     */
    public void decryptData(String channelUuid, String certPwd, List<EncryptInfo> encryptInfo,
                            @Optional String thirdPubKey, @Optional Integer thirdAlgorithm) {
        this.uuid = channelUuid;
        this.pin = certPwd;
        this.isGetDecryptContent = false;
        this.callbackExecuted = false;
        decryptEncryptContent(encryptInfo, thirdPubKey, thirdAlgorithm, false);
    }

    /**
     * Shared by every chunk callback of one decryptEncryptContent call. success starts true and
     * only ever flips to false.
     */
    private static class Result {
        private String errorMsg;
        private boolean success = true;
    }

    /**
     * 上传解密信息到后台
     *
     * @param channelUUID 通道 uuid
     * @param infoList       加密信息，包含明文
     * @param isNotify       若为true，将只向后台发送解密信息，但不会读取返回，仅用于通知服务器；若为false，后台会返回是否成功
     * @param isLast 是否为最后一组，若为true，上传成功后结束操作；否则继续获取下一组加密信息
     */
    private void uploadDecryptInfo(final String channelUUID, List<DecryptInfo> infoList, final boolean isNotify,
                                   final boolean isLast) {
        // A canceled chunk is not uploaded, although its count was already added in the caller.
        if (!canContinue()) {
            return;
        }
        LOG.info(Module.TRANSACTION, "Start upload encrypt info, uuid: [%s], infoCount: [%s], isNotify: [%s]",
                channelUUID, infoList.size(), isNotify);
        String jsonString = JsonUtil.toJSONString(new UploadDecryptInfoParameter(channelUUID, infoList));
        // Uses the same retry rule as the fetch, but without a timeout config.
        uploadDecryptInfoApi = new Net.Builder()
                .url(DomainManager.getApiUrl("/trade/uploadDecryptInfo"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, jsonString))
                .requestFlag("uploadDecryptInfoApi")
                .retryCount(3)
                .retryRule(new NetRetryRule() {
                    @Override
                    public boolean needRetry(NetResponse response) {
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            // 成功
                            return false;
                        } else {
                            // 失败
                            TransactionUtil.sleep();
                            return true;
                        }
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);
                        if (!isNotify) {
                            // 非通知模式，接收服务器返回结果
                            if (response.isSuccess() && response.getServerErrorCode() == 0) {
                                // 成功
                                LOG.info(Module.TRANSACTION,
                                        "Upload encrypt info success, stop polling, uuid: [%s]",
                                        channelUUID);
                                // A non-final round triggers an immediate re-fetch through the
                                // handler; the final round completes with the accumulated failure
                                // totals.
                                if (!isLast) {
                                    // 继续获取下一组加密信息，直到结束
                                    LOG.info(Module.TRANSACTION,
                                            "Upload encrypt info success, start the next encrypt, uuid: [%s]",
                                            channelUUID);
                                    Message message = new Message();
                                    message.obj = channelUUID;
                                    getEncryptInfoHandler.sendMessage(message);
                                } else {
                                    onOperationCompleted(true, decryptFailMsg, 0,
                                            decryptFailCount);
                                }
                            } else {
                                // 失败
                                String errorMsg = response.getErrorMsg();
                                // One specific server code replaces the message with a fixed text;
                                // otherwise it is wrapped the same way as fetch errors, with the
                                // placeholder for empty messages.
                                if (response.getServerErrorCode() == 4329327035394L) {
                                    errorMsg = "调用交易中心失败";
                                }
                                errorMsg = String.format("上传解密信息失败 [%s]",
                                        StringUtils.isEmpty(errorMsg) ? "未知错误" : errorMsg);
                                LOG.warning(Module.TRANSACTION,
                                        "Upload encrypt info fail, uuid: [%s]", channelUUID);
                                onOperationCompleted(false, errorMsg, 0, 0);
                            }
                        } else {
                            // 通知模式，不关心结果，仅通知服务器
                            LOG.info(Module.TRANSACTION, "通知模式，不管上报结果，只告知服务器, uuid: [%s]",
                                    channelUUID);
                        }
                    }
                })
                .build();
        uploadDecryptInfoApi.sendRequest();
    }

}
