/*
 * Signs a server-supplied file digest through SecurityManager and then posts the outcome to the
 * trade upload endpoint. The status in the server's reply decides the next step: the handler
 * fetches another item to sign, finishes with success, or finishes with failure. If signing itself
 * fails, the failure is uploaded in notify mode, where the reply is ignored, and the handler is
 * told of the failure at once. The handler is shared by every step, and its canContinue check can
 * stop any upload before it is sent.
 */
package cn.valvofen.biz.transaction.signature;

import cn.valvofen.biz.transaction.model.BSSignInfo;
import cn.valvofen.biz.transaction.model.SignInfoResponse;
import cn.valvofen.biz.transaction.model.SignResultParameter;
import cn.valvofen.biz.transaction.util.TransactionUtil;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.network.net.entity.NetRetryRule;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumCertType;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * CA签名
 *
 */
public class CASignature implements ISignature {
    // 签名处理
    private final ISignatureHandler handler;
    // 是否进行明文预处理
    private final boolean pretreatmentPlaintext;

    // 上传签名结果API
    private Net uploadSignResultApi;

    /**
     * The pretreatmentPlaintext flag is stored and later passed unchanged to
     * SecurityManager.signature for each digest.
     */
    public CASignature(ISignatureHandler handler, boolean pretreatmentPlaintext) {
        this.handler = handler;
        this.pretreatmentPlaintext = pretreatmentPlaintext;
    }

    /**
     * Nothing needs resuming here, because the whole CA flow runs from signatureFileDigest and the
     * callbacks it registers.
     */
    @Override
    public void onControllerStart() {

    }

    @Override
    public void signatureFileDigest(String pin, final String uuid, final SignInfoResponse response) {
        // 创建安全用户
        BSSignInfo signInfo = response.getSignInfo();
        // The user identity, public key and certificate come from the server's sign info; only the
        // pin comes from the caller.
        SecurityUser securityUser = new SecurityUser(signInfo.getCaId());
        securityUser.setCaUserId(signInfo.getCaUserId());
        securityUser.setPin(pin);
        securityUser.setPublicKey(signInfo.getPubKey());

        // 算法
        EnumAlgorithm enumAlgorithm;
        // RSA_1024 and RSA_2048 map to the same-named algorithm with an RSA signature certificate;
        // every other value falls through to SM2 with an SM2 signature certificate.
        switch (signInfo.getEnumAlgorithm()) {
            case RSA_1024:
                enumAlgorithm = EnumAlgorithm.RSA_1024;
                securityUser.setCertType(EnumCertType.RSA_SIGNATURE);// 证书类型
                break;
            case RSA_2048:
                enumAlgorithm = EnumAlgorithm.RSA_2048;
                securityUser.setCertType(EnumCertType.RSA_SIGNATURE);// 证书类型
                break;
            default:
                enumAlgorithm = EnumAlgorithm.SM2;
                securityUser.setCertType(EnumCertType.SM2_SIGNATURE);// 证书类型
                break;
        }

        // 签名
        SecurityManager.getInstance().signature(uuid,
                signInfo.getCertInfo().getCloudShield(), signInfo.getCertInfo().getCaKeyLabel(), signInfo.getCertInfo().getLicToken(), enumAlgorithm, securityUser,
                response.getFileDigest(), pretreatmentPlaintext,
                new SimpleSecurityResultHandler() {
                    @Override
                    public void onSignatureComplete(boolean isSucceeded, String errorMsg, String result) {
                        super.onSignatureComplete(isSucceeded, errorMsg, result);
                        // On success the handler is not called here; the reply to the non-notify
                        // upload decides whether signing continues, completes or fails.
                        if (isSucceeded) {
                            uploadSignResult(uuid, response.getFileDigest(), result, errorMsg, false); // 成功上报
                        } else {
                            // A failed signature is still reported to the server, with null sign
                            // data, in notify mode, so the upload's reply never reaches the
                            // handler and the failure is delivered directly on the next line.
                            uploadSignResult(uuid, response.getFileDigest(), null, errorMsg, true); // 失败上报
                            handler.onSignatureCompleted(false, errorMsg);
                        }
                    }
                });
    }

    /**
     * 上报签名结果
     *
     * @param uuid
     * @param fileDigest
     * @param signData
     * @param isNotify   是否通知模式(通知服务器，不用理会结果)
     */
    private void uploadSignResult(final String uuid, String fileDigest, String signData, final String errorMsg, final boolean isNotify) {
        // 判断是否能 继续
        if (!handler.canContinue()) {
            // When the handler refuses to continue, nothing is sent and this method makes no
            // handler callback, so on the success path the handler hears nothing further.
            return;
        }

        LOG.info(Module.TRANSACTION, "Start upload sign result, uuid: [%s], fileDigest: [%s], signData: [%s], isNotify: [%s]",
                uuid, fileDigest, signData, isNotify);
        // 创建上传签名结果参数
        final SignResultParameter parameter = new SignResultParameter(uuid, fileDigest, signData, errorMsg);

        // 开始上报
        String parameterString = JsonUtil.toJSONString(parameter);
        // Each upload builds a new request and replaces the one held in the field.
        uploadSignResultApi = new Net.Builder()
                .url(DomainManager.getApiUrl("/trade/uploadSignResult"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, parameterString))
                .requestFlag("uploadSignResultApi")
                .retryCount(3)// 重试 3 次
                .retryRule(new NetRetryRule() {
                    // The retry rule treats a response as good only when the transport succeeded
                    // and the server error code is 0. Any other response sleeps through
                    // TransactionUtil.sleep before a retry, so the up to three retries are spaced
                    // out.
                    @Override
                    public boolean needRetry(NetResponse response) {
                        if (response.isSuccess() && response.getServerErrorCode() == 0) {
                            return false;
                        }
                        // 需要延时
                        TransactionUtil.sleep();
                        return true;
                    }
                })
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        // Only non-notify uploads interpret the reply; a notify upload just logs
                        // the uuid whatever the result.
                        if (!isNotify) {
                            dispatchUploadSignResultAction(response, parameter);
                        } else {
                            // 通知模式，不管上报结果，只告知服务器
                            LOG.info(Module.TRANSACTION, "通知模式，不管上报结果，只告知服务器, uuid: [%s]", uuid);
                        }
                    }
                })
                .build();

        // 发送请求
        uploadSignResultApi.sendRequest();
    }

    private void dispatchUploadSignResultAction(NetResponse response, SignResultParameter parameter) {
        // The success test is the same one the retry rule uses, so this branch sees the final
        // response after any retries.
        boolean isServerSuccess = (response.isSuccess() && response.getServerErrorCode() == 0);
        if (isServerSuccess) {
            // The status comes from the response body, and -1 stands for a body that cannot be
            // parsed or has no status field.
            int status = parseStatus(response);
            if (status == 0) {
                // 上传成功 后，准备获取下一个待签名项
                LOG.info(Module.TRANSACTION, "Upload sign result success, start the next signature, " +
                                "uuid: [%s], fileDigest: [%s], signData: [%s]",
                        parameter.getUuid(), parameter.getFileDigest(), parameter.getEncryptedFileDigest());
                // Status 0 means this item was accepted, so the handler is asked for the next item
                // to sign under the same uuid.
                handler.getSignInfo(parameter.getUuid());
            } else if (status == 1) {
                LOG.info(Module.TRANSACTION, "Upload sign result success, stop polling, " +
                                "uuid: [%s], fileDigest: [%s], signData: [%s]",
                        parameter.getUuid(), parameter.getFileDigest(), parameter.getEncryptedFileDigest());
                // Status 1 ends the polling with success and a null message.
                handler.onSignatureCompleted(true, null);
            } else {
                // Any other status, including -1, is treated as a failure.
                handleUploadSignResultError(response, parameter, status);
            }
        } else {
            // A transport or server error passes a null status, so an empty error message there
            // becomes the unknown-error text, never the user-cancel text.
            handleUploadSignResultError(response, parameter, null);
        }
    }

    /**
     * The response's own error message is used when it is present. Only when it is empty is a
     * fallback chosen: status -1 gives the user-cancel text and anything else gives the
     * unknown-error text. The chosen text is then wrapped in the upload-failed prefix, so a body
     * without a status field and with no error message is reported as a user cancel.
     */
    private void handleUploadSignResultError(NetResponse response, SignResultParameter parameter, Integer status) {
        String errorMsg = response.getErrorMsg();
        if (StringUtils.isEmpty(errorMsg)) {
            if (status != null && status == -1) {
                errorMsg = "用户取消";
            } else {
                errorMsg = "未知错误";
            }
        }
        errorMsg = String.format("上传签名结果失败 [%s]", errorMsg);
        LOG.warning(Module.TRANSACTION, "Upload sign result failed, uuid: [%s], fileDigest: [%s], signData: [%s], errorMsg: [%s]",
                parameter.getUuid(), parameter.getFileDigest(), parameter.getEncryptedFileDigest(), errorMsg);
        handler.onSignatureCompleted(false, errorMsg);
    }

    /**
     * 解析状态
     */
    private int parseStatus(NetResponse response) {
        // Parse exceptions are swallowed, and a null map or a missing key leaves status null,
        // which is returned as -1. For example, a body of {"code":0} yields -1, while {"status":1}
        // yields 1.
        Integer status = null;
        try {
            JSONObject map = JSON.parseObject(response.rawString);
            if (map != null) {
                status = map.getInteger("status");
            }
        } catch (Exception e) {
            // guard by the following statement.
            e.printStackTrace();
        }
        return status == null ? -1 : status;
    }
}
