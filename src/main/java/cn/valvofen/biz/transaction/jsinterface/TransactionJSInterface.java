/*
 * Connects a web page's JavaScript to signing and decryption work. Each exposed call runs its body
 * through execute, parses its JSON argument, checks it with JSModelUtil.isValid and creates a new
 * SignatureManager or DecryptManager. The managers report back through the ISignatureCallback and
 * IDecryptCallback methods here, which pass results to the page through TransactionJSMethod.
 * Signature and decrypt content fetched ahead of time is cached per qrCode, so a content call for
 * a qrCode must succeed before a later signature or preDecrypt call for that qrCode can reuse it.
 * actionType records the most recently started kind of work, so closeChannel knows which manager
 * to close.
 */
package cn.valvofen.biz.transaction.jsinterface;

import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import cn.valvofen.biz.transaction.decrypt.DecryptManager;
import cn.valvofen.biz.transaction.decrypt.IDecryptCallback;
import cn.valvofen.biz.transaction.jsmethod.TransactionJSMethod;
import cn.valvofen.biz.transaction.model.AppGetSignatureInfoJSParameter;
import cn.valvofen.biz.transaction.model.DecryptDataJSParameter;
import cn.valvofen.biz.transaction.model.EncryptInfo;
import cn.valvofen.biz.transaction.model.EncryptInfoResponse;
import cn.valvofen.biz.transaction.model.EnumTransactionActionType;
import cn.valvofen.biz.transaction.model.GetDecryptContentJSParameter;
import cn.valvofen.biz.transaction.model.GetSignatureContentJSParameter;
import cn.valvofen.biz.transaction.model.ProjectData;
import cn.valvofen.biz.transaction.model.SignInfoResponse;
import cn.valvofen.biz.transaction.model.SignatureJSParameter;
import cn.valvofen.biz.transaction.signature.ISignatureCallback;
import cn.valvofen.biz.transaction.signature.SignatureManager;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.util.view.ToastUtils;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目交易的JS接口
 */
public class TransactionJSInterface extends SimpleJSInterface implements ISignatureCallback, IDecryptCallback {

    /**
     * Replaced on every valid getSignatureContent or signature call, so closeChannel and
     * onControllerStart only ever reach the latest signing session.
     */
    private SignatureManager signatureManager;
    /**
     * Replaced on every valid decryptData call and on getDecryptContent whenever no cached content
     * answers it; closeChannel only reaches the latest instance.
     */
    private DecryptManager decryptManager;

    /**
     * Set to SIGNATURE or DECRYPT when a manager is created; while it is still UNKNOWN,
     * closeChannel matches no switch case and does nothing.
     */
    private EnumTransactionActionType actionType = EnumTransactionActionType.UNKNOWN;

    /**
     * Written by onGetSignatureContentCompleted on success with a non-null response and read by
     * signature when signatureContent is non-empty. A repeat fetch for the same qrCode overwrites
     * the entry, and no code here removes entries.
     */
    private Map<String /*qrCode*/, SignInfoResponse> qrCode2SignInfoResponse = new HashMap<>();
    /**
     * Written together with qrCode2SignInfoResponse under the same key; signature needs both
     * entries present, and the uuid non-empty, to use the cached path.
     */
    private Map<String /*qrCode*/, String /*uuid*/> qrCode2uuid = new HashMap<>();

    /**
     * Filled only by onGetDecryptContentCompleted when qrCode, uuid and the info list are all
     * non-empty; read by decryptData and getDecryptContent when preDecrypt is set.
     */
    private final Map<String /*qrCode*/, DecryptCache> qrCode2DecryptCache = new HashMap<>();

    @JavascriptInterface
    public void closeChannel() {
        LOG.info(Module.TRANSACTION, "Close channel, actionType: [%s]", actionType);
        execute(new Runnable() {
            @Override
            public void run() {
                // Only the manager matching the last started action is closed; the other manager,
                // if one exists, keeps running.
                switch (actionType) {
                    case SIGNATURE: {
                        if (signatureManager != null) {
                            signatureManager.closeChannel();
                        }
                        break;
                    }
                    case DECRYPT: {
                        if (decryptManager != null) {
                            decryptManager.closeChannel();
                        }
                        break;
                    }
                }
            }
        });
    }

    @JavascriptInterface
    public void decryptData(final String json) {
        LOG.info(Module.TRANSACTION, "decryptData");
        execute(new Runnable() {
            @Override
            public void run() {
                DecryptDataJSParameter parameter = JsonUtil.parseObject(json,
                        DecryptDataJSParameter.class);
                Coupon<Boolean, String> coupon = JSModelUtil.isValid(parameter);
                // 参数检测
                if (coupon.getV1()) {
                    // actionType is switched before the manager is built, so a closeChannel queued
                    // after this runnable targets the decrypt session.
                    actionType = EnumTransactionActionType.DECRYPT;

                    decryptManager = new DecryptManager(parameter.getQrCode(),
                            parameter.getCompanyId(), TransactionJSInterface.this);
                    // preDecrypt reuses content cached by an earlier getDecryptContent for the
                    // same qrCode instead of using the page's uuid.
                    if (parameter.getPreDecrypt()) {
                        // 提前解密
                        DecryptCache decryptCache = qrCode2DecryptCache.get(parameter.getQrCode());
                        if (decryptCache != null) {
                            EncryptInfoResponse response;
                            // The cached raw response is parsed again only to pull out thirdPubKey
                            // and algorithm; if parsing yields null, both are passed on as null.
                            response = JsonUtil.parseObject(decryptCache.json,
                                    EncryptInfoResponse.class);
                            String thirdPubKey = response != null ? response.getThirdPubKey() : null;
                            Integer algorithm = response != null ? response.getAlgorithm() : null;
                            decryptManager.decryptData(
                                    decryptCache.uuid,
                                    parameter.getPin(),
                                    decryptCache.infos,
                                    thirdPubKey,
                                    algorithm);
                        } else {
                            LOG.warning(Module.TRANSACTION, "解密失败 [未找到解密信息]");
                            // A cache miss is reported through the normal completion callback with
                            // zero counts, so the page still gets a failure result instead of
                            // silence.
                            onDecryptDataCompleted(false, "解密失败 [未找到解密信息]", 0, 0);
                        }
                    } else {
                        // Without preDecrypt, the manager decrypts using the uuid supplied by the
                        // page.
                        decryptManager.decryptData(parameter.getUuid(), parameter.getPin());
                    }
                } else {
                    // Validation failures reuse the completion callback, carrying the validator's
                    // message inside the format string.
                    onDecryptDataCompleted(false, String.format("参数不合法 [%s]", coupon.getV2()), 0, 0);
                }
            }
        });
    }

    @JavascriptInterface
    public void getDecryptContent(final String json) {
        LOG.info(Module.TRANSACTION, "getDecryptContent, json = %s", json);
        execute(new Runnable() {
            @Override
            public void run() {
                GetDecryptContentJSParameter parameter = JsonUtil.parseObject(json,
                        GetDecryptContentJSParameter.class);
                Coupon<Boolean, String> coupon = JSModelUtil.isValid(parameter);
                if (coupon.getV1()) {
                    // Stays false unless a cached entry answers the request; it decides below
                    // whether a network fetch is needed.
                    boolean success = false;
                    if (parameter.getPreDecrypt()) {
                        DecryptCache decryptCache = qrCode2DecryptCache.get(parameter.getQrCode());
                        if (decryptCache != null) {
                            success = true;
                            // A cache hit answers at once; the callback then puts an equal entry
                            // back into the cache, which is harmless because the key and values
                            // are the same.
                            onGetDecryptContentCompleted(
                                    true,
                                    "",
                                    parameter.getQrCode(),
                                    decryptCache.uuid,
                                    decryptCache.infos,
                                    decryptCache.json
                            );
                        }
                    }

                    // 没有缓存的解密内容，重新请求解密内容
                    if (!success) {
                        // Reached when preDecrypt is false or the cache has no entry; the fetched
                        // result comes back through onGetDecryptContentCompleted, which caches it.
                        actionType = EnumTransactionActionType.DECRYPT;
                        decryptManager = new DecryptManager(parameter.getQrCode(),
                                parameter.getCompanyId(), TransactionJSInterface.this);
                        decryptManager.getDecryptContent(parameter.getUuid());
                    }
                } else {
                    // parameter is null when the JSON could not be parsed, so each field read is
                    // guarded and qrCode falls back to an empty string.
                    String qrCode = parameter != null ? parameter.getQrCode() : null;
                    if (qrCode == null) {
                        qrCode = "";
                    }
                    onGetDecryptContentCompleted(
                            false,
                            String.format("参数不合法 [%s]", coupon.getV2()),
                            qrCode,
                            parameter != null ? parameter.getUuid() : null,
                            new ArrayList<EncryptInfo>(),
                            ""
                    );
                }
            }
        });
    }

    @JavascriptInterface
    public void getSignatureContent(final String json) {
        LOG.info(Module.TRANSACTION, "getSignatureContent, json = %s", json);
        execute(new Runnable() {
            @Override
            public void run() {
                GetSignatureContentJSParameter parameter = JsonUtil.parseObject(json,
                        GetSignatureContentJSParameter.class);
                Coupon<Boolean, String> coupon = JSModelUtil.isValid(parameter);
                if (coupon.getV1()) {
                    // Each call builds a new manager from the page's parameters; any earlier
                    // signature manager is dropped without being closed.
                    actionType = EnumTransactionActionType.SIGNATURE;
                    signatureManager = new SignatureManager(
                            parameter.getShieldId(),
                            parameter.getCompanyId(),
                            parameter.getQrCode(),
                            parameter.isNeedUploadCert(),
                            parameter.getCaUserId(),
                            parameter.getCloudShield(),
                            parameter.getStamp(),
                            TransactionJSInterface.this
                    );
                    signatureManager.getSignatureContent();
                } else {
                    // On invalid input, qrCode and uuid are empty and the response is null, so the
                    // callback sends the page an empty fileDigest.
                    onGetSignatureContentCompleted(false,
                            String.format("参数不合法 [%s]", coupon.getV2()), "", "", null);
                }
            }
        });
    }

    /**
     * Managers are told the work is cancelled exactly when the WebView has been detached.
     */
    @Override
    public boolean isCanceled() {
        return isWebViewDetached();
    }

    @Override
    public void onControllerStart(IController controller) {
        super.onControllerStart(controller);
        // Only the signature manager is notified of a controller start; the decrypt manager is
        // not.
        if (signatureManager != null) {
            signatureManager.onControllerStart();
        }
    }


    @Override
    public void onDecryptDataCompleted(
            boolean success,
            String message,
            int originContractDecryptCount,
            int onlyDocDecryptCount) {
        // A DNS lookup failure, detected by the system message fragment, is replaced with a
        // user-facing network error text; other messages pass through unchanged.
        if (StringUtils.isNotEmpty(message) && message
                .contains("No address associated with hostname")) {
            message = "网络异常，域名解析失败，请切换网络重试。";
        }
        TransactionJSMethod jsMethod = findTransactionJSMethod();
        if (jsMethod != null) {
            jsMethod.onDecryptDataCallback(success, message, originContractDecryptCount,
                    onlyDocDecryptCount);
        }
    }

    @Override
    public void onGetDecryptContentCompleted(
            boolean success,
            String message,
            String qrCode,
            String uuid,
            List<EncryptInfo> encryptInfos,
            String getDecryptContentResponse) {

        if (StringUtils.isNotEmpty(message) && message
                .contains("No address associated with hostname")) {
            message = "网络异常，域名解析失败，请切换网络重试。";
        }

        // When no JS method is available, the result is dropped and nothing is cached.
        TransactionJSMethod jsMethod = findTransactionJSMethod();
        if (jsMethod != null) {
            if (success) {
                // Caching needs all three values non-empty; if any is missing, later preDecrypt
                // calls for this qrCode fail with the not-found message.
                if (StringUtils.isNotEmpty(qrCode)
                        && StringUtils.isNotEmpty(uuid)
                        && CollectionsUtil.isNotEmpty(encryptInfos)) {
                    DecryptCache decryptCache = new DecryptCache();
                    decryptCache.uuid = uuid;
                    decryptCache.infos = encryptInfos;
                    decryptCache.json = getDecryptContentResponse;
                    qrCode2DecryptCache.put(qrCode, decryptCache);
                }
            }
            // The page receives the raw response string whether or not it was cached.
            jsMethod.onGetDecryptContentCallback(success, message, getDecryptContentResponse);
        }
    }

    @Override
    public void onGetSignatureContentCompleted(boolean success, String message, String qrCode,
                                               String uuid, SignInfoResponse response) {
        if (StringUtils.isNotEmpty(message) && message
                .contains("No address associated with hostname")) {
            message = "网络异常，域名解析失败，请切换网络重试。";
        }

        TransactionJSMethod jsMethod = findTransactionJSMethod();
        if (jsMethod != null) {
            // Stays empty on failure or a null response, so the page gets an empty digest instead
            // of null.
            String fileDigest = "";
            if (success && response != null) {
                // Both maps are keyed by the same qrCode that signature later looks up.
                qrCode2SignInfoResponse.put(qrCode, response);
                qrCode2uuid.put(qrCode, uuid);
                fileDigest = response.getFileDigest();
            }
            jsMethod.onGetSignatureContentCallback(success, message, qrCode, fileDigest);
        }
    }

    @Override
    public void onSignatureCompleted(boolean success, String message) {
        if (StringUtils.isNotEmpty(message) && message
                .contains("No address associated with hostname")) {
            message = "网络异常，域名解析失败，请切换网络重试。";
        }
        TransactionJSMethod jsMethod = findTransactionJSMethod();
        if (jsMethod != null) {
            if (success) {
                // The success toast is shown only when a JS method was found to receive the
                // result.
                ToastUtils.showRawToast(ContextFactory.getContext(), "操作完成");
            }
            jsMethod.onSignatureCallback(success, message);

        }
    }

    @JavascriptInterface
    public void signature(final String json) {
        LOG.info(Module.TRANSACTION, "signature");
        execute(new Runnable() {
            @Override
            public void run() {
                SignatureJSParameter parameter = JsonUtil.parseObject(json,
                        SignatureJSParameter.class);
                Coupon<Boolean, String> coupon = JSModelUtil.isValid(parameter);
                if (coupon.getV1()) {
                    actionType = EnumTransactionActionType.SIGNATURE;
                    signatureManager = new SignatureManager(
                            parameter.getShieldId(),
                            parameter.getCompanyId(),
                            parameter.getQrCode(),
                            parameter.isNeedUploadCert(),
                            parameter.getCaUserId(),
                            parameter.getCloudShield(),
                            parameter.getStamp(),
                            TransactionJSInterface.this
                    );

                    // A non-empty signatureContent only selects the pre-fetched path; its value is
                    // not otherwise read here.
                    if (StringUtils.isNotEmpty(parameter.getSignatureContent())) {
                        // 使用提前获取的签名信息
                        SignInfoResponse response = qrCode2SignInfoResponse.get(
                                parameter.getQrCode());
                        String uuid = qrCode2uuid.get(parameter.getQrCode());
                        // A missing response or uuid means getSignatureContent did not succeed
                        // earlier for this qrCode, so the call fails through onSignatureCompleted.
                        if (response != null && StringUtils.isNotEmpty(uuid)) {
                            signatureManager.signature(
                                    uuid,
                                    parameter.getPin(),
                                    parameter.isPretreatmentPlaintext(),
                                    response);
                        } else {
                            LOG.warning(Module.TRANSACTION, "签名失败 [未找到签名信息]");
                            onSignatureCompleted(false, "签名失败 [未找到签名信息]");
                        }
                    } else {
                        // Without pre-fetched content, the manager signs from scratch using the
                        // page's signType.
                        signatureManager.signature(parameter.getSignType(), parameter.getPin(),
                                parameter.isPretreatmentPlaintext());
                    }
                } else {
                    onSignatureCompleted(false, String.format("参数不合法 [%s]", coupon.getV2()));
                }
            }
        });
    }

    @JavascriptInterface
    public void testAppGetSignatureInfo(final String json) {
        LOG.info(Module.TRANSACTION, "json: [%s]", json);
        execute(new Runnable() {
            @Override
            public void run() {
                AppGetSignatureInfoJSParameter parameter = JsonUtil.parseObject(
                        json,
                        AppGetSignatureInfoJSParameter.class);
                // parameter.isValid is used here instead of JSModelUtil.isValid, and null from a
                // failed parse is caught first.
                if (parameter != null && parameter.isValid()) {
                    SimpleNetCallback callback;
                    callback = new SimpleNetCallback() {
                        @Override
                        public void onDidCompleted(Net net, NetResponse response) {
                            super.onDidCompleted(net, response);
                            // Success requires both a successful transport response and a server
                            // error code of 0; anything else is logged as a failure with the raw
                            // body.
                            if (response.isSuccess() && response.getServerErrorCode() == 0L) {
                                LOG.info(Module.TRANSACTION, "success, json: [%s]", response.getRawString());
                            } else {
                                LOG.warning(Module.TRANSACTION, "fail, json: [%s]", response.getRawString());
                            }
                        }
                    };

                    // The request is sent as a JSON POST with a fixed request flag, and strong
                    // callback mode is enabled on the builder.
                    new Net.Builder()
                            .url(DomainManager.getApiUrl("/trade/appGetSignatureInfo"))
                            .requestType(NetRequestType.HttpPost)
                            .requestBody(NetRequestBody.create(EnumMediaType.JSON, json))
                            .requestFlag("appGetSignatureInfoApi")
                            .enableStrongCallbak(true)
                            .callback(callback)
                            .build()
                            .sendRequest();
                } else {
                    LOG.warning(Module.TRANSACTION, "参数非法");
                }
            }
        });
    }

    @JavascriptInterface
    public void testEncData(){
        // Builds a sample ProjectData with current timestamps and prints its JSON to standard
        // output; it is not sent or returned.
        ProjectData projectData=new ProjectData();
        projectData.setFileHash("123456789");
        projectData.setUserSignatureTimestamp(System.currentTimeMillis());
        projectData.setUserName("张三");
        projectData.setUserSignatureValue("signData");
        projectData.setUserSignatureCert("signCert");
        projectData.setChainTimestamp(System.currentTimeMillis());
        projectData.setProjectName("测试项目名");
        projectData.setTradingCenterName("name");
        projectData.setRecordTimestamp(System.currentTimeMillis());
        projectData.setFileStatus(0);
        System.out.println("data:"+JsonUtil.toJSONString(projectData));
    }

    /**
     * Returns null when the page's TransactionJSMethod is missing or the WebView is detached, and
     * logs which case occurred; every completion callback skips forwarding and caching on null.
     */
    private TransactionJSMethod findTransactionJSMethod() {
        TransactionJSMethod jsMethod = findJSMethod(TransactionJSMethod.class);
        if (jsMethod != null) {
            if (isWebViewDetached()) {
                LOG.warning(Module.TRANSACTION, "WebView detached");
                return null;
            }
        } else {
            LOG.warning(Module.TRANSACTION, "Can not find [TransactionJSMethod]");
        }
        return jsMethod;
    }

    @Keep
    private static class DecryptCache {

        private String uuid;

        private List<EncryptInfo> infos;

        private String json;

        /**
         * This no-argument constructor is the one the outer class uses; it then assigns the
         * private fields directly.
         */
        public DecryptCache() {
            super();
        }

        public DecryptCache(String uuid, List<EncryptInfo> infos, String json) {
            super();
            this.uuid = uuid;
            this.infos = infos;
            this.json = json;
        }
    }
}
