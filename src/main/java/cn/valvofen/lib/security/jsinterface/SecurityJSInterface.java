/*
 * Bridges JavaScript calls from a WebView page to native certificate, key, encryption, signing and
 * PIN operations, and sends each outcome back to the page through a SecurityJSMethod object. Most
 * entry points stamp a request id from the millisecond clock, log it, and hand their work to
 * execute(). Inside that work the JSON argument is parsed into a parameter model and validated,
 * then passed either to SecurityManager with this object as the ISecurityResultHandler, or to the
 * ShenSi implementation with an anonymous callback. Every result is routed through
 * findSecurityJSMethod, which yields null once the WebView is detached, so late results are
 * dropped. EventBus registration follows the controller's create and destroy calls, so that
 * onReceiveCreatePinEvent can receive CreatePinEvent posts matching this controller's event id.
 */
package cn.valvofen.lib.security.jsinterface;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import cn.valvofen.lib.security.SecurityFactory;
import cn.valvofen.lib.security.SecurityManager;
import cn.valvofen.lib.security.core.ISecurityResultHandler;
import cn.valvofen.lib.security.core.SimpleSecurityResultHandler;
import cn.valvofen.lib.security.jsmethod.SecurityJSMethod;
import cn.valvofen.lib.security.model.ApplyCertOrderResult;
import cn.valvofen.lib.security.model.Cert;
import cn.valvofen.lib.security.model.CreatePinEvent;
import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.EnumAESModel;
import cn.valvofen.lib.security.model.EnumAlgorithm;
import cn.valvofen.lib.security.model.EnumExistStatus;
import cn.valvofen.lib.security.model.EnumSecurityPlatform;
import cn.valvofen.lib.security.model.EnumUserKeyExistStatus;
import cn.valvofen.lib.security.model.PublicKeyEncryptInfo;
import cn.valvofen.lib.security.model.SecurityUser;
import cn.valvofen.lib.security.model.SignResult;
import cn.valvofen.lib.security.model.js.ApplyCertJSParameter;
import cn.valvofen.lib.security.model.js.AuthCAJSParameter;
import cn.valvofen.lib.security.model.js.BackupUserKeyInfo;
import cn.valvofen.lib.security.model.js.BackupUserKeyJSParameter;
import cn.valvofen.lib.security.model.js.BatchDecryptDatasJSParameter;
import cn.valvofen.lib.security.model.js.CreateApplyCertOrderJSParameter;
import cn.valvofen.lib.security.model.js.CreateUpdateCertDateOrderJSParameter;
import cn.valvofen.lib.security.model.js.DecDataJSParameter;
import cn.valvofen.lib.security.model.js.DecryptDigitalEnvelopeAndDataJSParameter;
import cn.valvofen.lib.security.model.js.EncDataJSParameter;
import cn.valvofen.lib.security.model.js.GetCertStatusResult;
import cn.valvofen.lib.security.model.js.InputSecurityCodePageJSParameter;
import cn.valvofen.lib.security.model.js.QueryCertStatusJSParameter;
import cn.valvofen.lib.security.model.js.RestoreUserKeyJSParameter;
import cn.valvofen.lib.security.model.js.SendRestoreUserKeyCodeJSParameter;
import cn.valvofen.lib.security.model.js.ShowCreatePinPageJSParameter;
import cn.valvofen.lib.security.model.js.ShowInputPinDialogJSParameter;
import cn.valvofen.lib.security.model.js.SignatureJSParameter;
import cn.valvofen.lib.security.model.js.UpdateCertDateJSParameter;
import cn.valvofen.lib.security.model.js.VerifySignatureJSParameter;
import cn.valvofen.lib.security.pin.CreatePinActivity;
import cn.valvofen.lib.security.pin.InputPinDialogFragment;
import cn.valvofen.lib.security.pin.InputSecurityCodeDialogFragment;
import cn.valvofen.lib.security.shensi.ShenSiSecurityImpl;
import cn.valvofen.lib.security.shensi.SimpleShenSiCallback;
import cn.valvofen.lib.util.collections.CollectionsUtil;
import cn.valvofen.lib.util.compatible.SimpleDialogFragment;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JSModelUtil;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.IController;
import cn.valvofen.lib.webview.component.jsinterface.SimpleJSInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 实现Security相关的原生WebView接口。
 */
public class SecurityJSInterface extends SimpleJSInterface implements ISecurityResultHandler {

    /**
     * @return SecurityJSMethod，各种JS方法的实现类；找不到或WebView已分离时返回null
     */
    private SecurityJSMethod findSecurityJSMethod() {
        // The method object is looked up again on each call rather than cached, so every result is
        // delivered to whatever SecurityJSMethod is attached at that moment.
        SecurityJSMethod securityJSMethod = findJSMethod(SecurityJSMethod.class);
        if (securityJSMethod == null) {
            LOG.warning(Module.VERIFY_PERSONAL, "Can not find [SecurityJSMethod]");
        }
        // The detachment check runs after the lookup and overrides a found method with null. Every
        // caller tests for null and then silently skips its callback, so a result that arrives
        // after the WebView is gone reaches no page. isCanceled reports the same condition.
        if (isWebViewDetached()) {
            LOG.warning(Module.VERIFY_COMPANY, "WebView detached");
            securityJSMethod = null;
        }
        return securityJSMethod;
    }

    /**
     * 申请证书。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void applyCert(final String json) {
        // The request id is the decimal string of the current millisecond clock. For example, a
        // clock reading of 123456 gives "123456". It is computed on the calling thread before
        // execute(), and it is the value logged and passed to SecurityManager.
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "applyCert, requestId = %s, json = %s", requestId, json);

        // Parsing, validation and dispatch all happen inside the Runnable given to execute(). The
        // JavaScript call therefore returns nothing, and the page learns the outcome only through
        // a later SecurityJSMethod callback.
        execute(new Runnable() {
            @Override
            public void run() {
                // The guard is keyed by this method's own name. When it refuses, the page gets a
                // failure with an empty order id and an empty certificate list before the JSON is
                // even parsed.
                if (!canPerformClickAction("SecurityJSInterface.applyCert")) {
                    onApplyCertComplete(false, "申请证书失败: [重复点击]", "", new ArrayList<Cert>());
                    return;
                }
                // JSModelUtil.isValid returns a Coupon whose first value decides the branch and
                // whose second value is placed in the failure text, so any model the parser
                // produces must pass through it before use.
                ApplyCertJSParameter param = JsonUtil.parseObject(json, ApplyCertJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // Passing this as the handler means the outcome comes back through
                    // onApplyCertComplete, the same method the two failure branches here call
                    // directly.
                    SecurityManager.getInstance().applyCert(requestId, param.getCaId(), param.getOrderId(),
                            param.getCompanyId(), param.getCloudShield(), SecurityJSInterface.this);
                } else {
                    // A failed check goes through the same completion path as a real result. For
                    // example, a second Coupon value of "orderId" produces "参数不合法 [orderId]", with
                    // an empty order id and an empty list.
                    onApplyCertComplete(false, String.format("参数不合法 [%s]", triple.getV2()), "",
                            new ArrayList<Cert>());
                }
            }
        });
    }

    /**
     * 进行CA授权。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void authCA(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "authCA, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                AuthCAJSParameter param = JsonUtil.parseObject(json, AuthCAJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The factory result is cast to ShenSiSecurityImpl to reach methods such as
                    // authCA. A factory that returned another type for the SHENSI platform would
                    // make this throw ClassCastException.
                    ShenSiSecurityImpl shenSiSecurity =
                            (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                    shenSiSecurity.authCA(requestId, param.getAuthId(), param.getAuthInfos(), param.getTranOwner(),
                            param.isCloudAuth(), new SimpleShenSiCallback() {
                                // The callback calls the superclass first and only then looks up
                                // the JS method. The lookup happens at completion time, so a
                                // WebView detached while the authorisation ran causes the result
                                // to be dropped.
                                @Override
                                public void onAuthCACompleted(boolean success, String errorMsg) {
                                    super.onAuthCACompleted(success, errorMsg);
                                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                                    if (securityJSMethod != null) {
                                        securityJSMethod.onAuthCACallback(success, errorMsg, "");
                                    }
                                }
                            });
                } else {
                    // Validation failures are sent straight to onAuthCACallback with success
                    // false, because this path uses no ISecurityResultHandler method.
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        securityJSMethod.onAuthCACallback(false, String.format("参数不合法 [%s]", triple.getV2()), "");
                    }
                }
            }
        });
    }

    /**
     * 备份用户Key。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void backupUserKey(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        // Unlike most entry points, this log omits the JSON, which carries the backup password.
        LOG.info(Module.SECURITY, "backupUserKey, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                BackupUserKeyJSParameter param = JsonUtil.parseObject(json, BackupUserKeyJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    ShenSiSecurityImpl shenSiSecurity =
                            (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);

                    // Each data entry becomes one BackupUserKeyInfo, and the list order matches
                    // the input. A null data list is not rejected here: an empty list is passed on
                    // to backupUserKey.
                    List<BackupUserKeyInfo> userIdKeyList = new ArrayList<BackupUserKeyInfo>();
                    if (param.getDataList() != null) {
                        for (BackupUserKeyJSParameter.Data data : param.getDataList()) {
                            userIdKeyList.add(new BackupUserKeyInfo(data.getUserId(), data.getName(), data.getPhone(),
                                    data.isCompanyUser()));
                        }
                    }
                    shenSiSecurity.backupUserKey(requestId, userIdKeyList, param.getPassword(),
                            new SimpleShenSiCallback() {
                                @Override
                                public void onBackupUserKeyCompleted(boolean success, String errorMsg) {
                                    super.onBackupUserKeyCompleted(success, errorMsg);
                                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                                    if (securityJSMethod != null) {
                                        // Success and error are forwarded unchanged, and the third
                                        // argument is always empty for this callback.
                                        securityJSMethod.onBackupUserKeyCallback(success, errorMsg, "");
                                    }
                                }
                            });
                } else {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        securityJSMethod.onBackupUserKeyCallback(false, String.format("参数不合法 [%s]", triple.getV2()), "");
                    }
                }
            }
        });
    }

    /**
     * 批量解密数据。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void batchDecryptDatas(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "batchDecryptDatas, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                BatchDecryptDatasJSParameter param = JsonUtil.parseObject(json, BatchDecryptDatasJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // A SecurityUser is built from the request's caId, caUserId and PIN, and is
                    // passed alongside the cloud shield, key label, licence token and algorithm so
                    // that SecurityManager can find the decryption key.
                    SecurityUser securityUser = new SecurityUser(param.getCaId());
                    securityUser.setCaUserId(param.getCaUserId());
                    securityUser.setPin(param.getPin());
                    SecurityManager.getInstance().batchDecryptDatas(requestId, param.getCloudShield(),
                            param.getEncCAKeyLabel(), param.getEncLicToken(), param.getCaId(), param.getCertAlgorithm(),
                            securityUser, param.getCiphertexts(), SecurityJSInterface.this);
                } else {
                    // On invalid input the handler is called with an empty result list rather than
                    // null. The completion log then reports a count of 0.
                    onBatchDecryptDatasComplete(false, String.format("参数不合法 [%s]", triple.getV2()),
                            new ArrayList<DecryptResult>());
                }
            }
        });
    }

    /**
     * 检查本地用户Key状态。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void checkLocalUserKeyStatus(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "checkLocalUserKeyStatus, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                // This call takes no parameters from the page; the JSON is only logged. The ShenSi
                // implementation reports the local key status through the anonymous callback.
                ShenSiSecurityImpl shenSiSecurity =
                        (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                shenSiSecurity.checkLocalUserKeyStatus(requestId, new SimpleShenSiCallback() {
                    @Override
                    public void onGetLocalUserKeyCompleted(EnumUserKeyExistStatus status, String publickey,
                            String errorMsg) {
                        super.onGetLocalUserKeyCompleted(status, publickey, errorMsg);
                        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                        if (securityJSMethod != null) {
                            // status.getValue() turns the enum into the value the page receives.
                            // The callback must therefore supply a non-null status, or this line
                            // throws NullPointerException.
                            securityJSMethod.onGetLocalUserKeyCallback(status.getValue(), errorMsg, publickey, "");
                        }
                    }
                });
            }
        });
    }

    /**
     * 创建申请证书订单。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void createApplyCertOrder(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                // This family reports string codes instead of a boolean. "3" marks a refused
                // repeat click and "2" marks invalid parameters, and both pass a null order
                // result.
                if (!canPerformClickAction("SecurityJSInterface.createApplyCertOrder")) {
                    onCreateApplyCertOrderComplete("3", "创建申请证书订单失败 [重复点击]", null);
                    return;
                }
                CreateApplyCertOrderJSParameter param =
                        JsonUtil.parseObject(json, CreateApplyCertOrderJSParameter.class);
                // Validity here comes from the model's own isValid plus a null check, not from
                // JSModelUtil. The failure text is therefore fixed and does not name the bad
                // field.
                if (param == null || !param.isValid()) {
                    onCreateApplyCertOrderComplete("2", "创建申请证书订单失败 [参数不合法]", null);
                } else {
                    // The algorithm is fixed to SM2 for every order created through this bridge,
                    // whatever the page sends.
                    SecurityManager.getInstance().createApplyCertOrder(requestId, param.getCaId(), EnumAlgorithm.SM2,
                            param.getOrderId(), param.getInvoiceTitle(), SecurityJSInterface.this);
                }
            }
        });
    }

    /**
     * 创建延期证书订单。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void createUpdateCertDateOrder(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The repeat-click guard uses a key distinct from createApplyCertOrder's. A
                // renewal order and an application order do not block each other.
                if (!canPerformClickAction("SecurityJSInterface.createUpdateCertDateOrder")) {
                    onCreateUpdateCertDateOrderComplete("3", "创建延期证书订单失败 [重复点击]", null);
                    return;
                }
                CreateUpdateCertDateOrderJSParameter param =
                        JsonUtil.parseObject(json, CreateUpdateCertDateOrderJSParameter.class);
                if (param == null || !param.isValid()) {
                    onCreateUpdateCertDateOrderComplete("2", "创建延期证书订单失败 [参数不合法]", null);
                } else {
                    // The renewal order carries the page's envsn value alongside the CA id and
                    // order id. Like createApplyCertOrder, it fixes the algorithm to SM2.
                    SecurityManager.getInstance().createUpdateCertDateOrder(requestId, param.getCaId(),
                            EnumAlgorithm.SM2, param.getOrderId(), param.getEnvsn(), SecurityJSInterface.this);
                }
            }
        });
    }

    /**
     * 对称解密(即先用私钥解密数字信封, 然后使用AES解密数据)。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void decryptDigitalEnvelopeAndData(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "decryptDigitalEnvelopeAndData, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                DecryptDigitalEnvelopeAndDataJSParameter param =
                        JsonUtil.parseObject(json, DecryptDigitalEnvelopeAndDataJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The symmetric algorithm from the page is mapped to an AES mode: AES_ECB
                    // becomes ECB and AES_CBC becomes CBC. Any other constant leaves the model
                    // null, and null is passed on unchanged. The getter must not return null,
                    // because switching on a null enum throws NullPointerException.
                    EnumAESModel model = null;
                    switch (param.getSymmetricEncryptAlgorithm()) {
                        case AES_ECB:
                            model = EnumAESModel.ECB;
                            break;
                        case AES_CBC:
                            model = EnumAESModel.CBC;
                            break;
                    }
                    SecurityUser securityUser = new SecurityUser(param.getCaId());
                    securityUser.setCaUserId(param.getCaUserId());
                    securityUser.setPin(param.getPin());
                    // The digital envelope is opened with the user's private key, and the
                    // recovered key decrypts the ciphertext in the chosen AES mode. The outcome
                    // comes back through onDecryptDigitalEnvelopeAndDataComplete.
                    SecurityManager.getInstance().decryptDigitalEnvelopeAndData(requestId, param.getCloudShield(),
                            param.getEncCAKeyLabel(), param.getEncLicToken(), param.getCaId(), param.getCertAlgorithm(),
                            securityUser, model, param.getDigitalEnvelope(), param.getCiphertext(),
                            SecurityJSInterface.this);
                } else {
                    // On failure, both the data and the source id are empty strings.
                    onDecryptDigitalEnvelopeAndDataComplete(false, String.format("参数不合法 [%s]", triple.getV2()), "", "");
                }
            }
        });
    }

    /**
     * 批量对称解密(即先用私钥解密数字信封, 然后使用AES解密数据)。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void batchDecryptDigitalEnvelopeAndData(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "batchDecryptDigitalEnvelopeAndData, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                // The argument must be a JSON array of the same parameter model used by
                // decryptDigitalEnvelopeAndData. Items are not validated one by one here, unlike
                // the single-item call.
                List<DecryptDigitalEnvelopeAndDataJSParameter> paramList =
                        JsonUtil.parseArray(json, DecryptDigitalEnvelopeAndDataJSParameter.class);
                // When the parsed list is reported empty, the page gets an empty result list at
                // once and SecurityManager is never called.
                if (CollectionsUtil.isEmpty(paramList)) {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        securityJSMethod.onBatchDecryptDigitalEnvelopeAndDataCallback(new ArrayList<SecurityManager.BatchDecryptResult>());
                    }
                    return;
                }

                // This path uses its own callback instead of this handler, because the batch
                // result is a list of per-item results that is forwarded to the page as is.
                SecurityManager.getInstance().batchDecryptDigitalEnvelopeAndData(requestId, paramList, new SecurityManager.BatchDecryptDigitalEnvelopeAndDataCallback() {
                    @Override
                    public void onBatchDecryptDigitalEnvelopeAndDataCallback(List<SecurityManager.BatchDecryptResult> resultList) {
                        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                        if (securityJSMethod != null) {
                            securityJSMethod.onBatchDecryptDigitalEnvelopeAndDataCallback(resultList);
                        }
                    }
                });
            }
        });
    }

    /**
     * 使用本机私钥解密数据。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void decryptWithPersonalSignKey(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "decryptWithPersonalSignKey, requestId = %s, json = %s", requestId, json);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JSON is read by hand with fastjson instead of a parameter model. A JSON
                    // literal null leaves the ciphertext as the empty string, and an object
                    // without the key yields null from getString.
                    JSONObject jsonObject = JSON.parseObject(json);
                    String cipherText = "";
                    if (jsonObject != null) {
                        cipherText = jsonObject.getString("cipherText");
                    }
                    final String finalCipherText = cipherText;
                    // Both null and empty ciphertext fail. A missing key gives the message "参数不合法
                    // [cipherText = null]", and an empty value gives "参数不合法 [cipherText = ]".
                    final boolean hasCipherText = finalCipherText != null && StringUtils.isNotEmpty(finalCipherText);
                    // This lookup is used only by the failure branch. The success branch looks the
                    // method up again inside its callback, so that detachment during decryption is
                    // honoured.
                    final SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (hasCipherText) {
                        ShenSiSecurityImpl shenSiSecurity =
                                (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                        // The handler is a SimpleSecurityResultHandler that overrides only
                        // onDecryptDataComplete. The decrypted text goes to the same page callback
                        // that privateKeyDecryptData's results use.
                        shenSiSecurity.decryptWithPersonalSignKey(requestId, finalCipherText, new SimpleSecurityResultHandler() {
                            @Override
                            public void onDecryptDataComplete(boolean success, String errorMsg, String text) {
                                super.onDecryptDataComplete(success, errorMsg, text);
                                SecurityJSMethod currentJSMethod = findSecurityJSMethod();
                                if (currentJSMethod != null) {
                                    currentJSMethod.onPrivateKeyDecryptDataCallback(success, errorMsg, text, "");
                                }
                            }
                        });
                    } else {
                        String errorMsg = String.format("参数不合法 [cipherText = %s]", finalCipherText);
                        if (securityJSMethod != null) {
                            securityJSMethod.onPrivateKeyDecryptDataCallback(false, errorMsg, "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据加密。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void encData(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "encData, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                EncDataJSParameter param = JsonUtil.parseObject(json, EncDataJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // A single text is wrapped in a one-element list and sent through the batch
                    // encryption API. The result therefore arrives in
                    // onBatchPublicKeyEncDataComplete, which reads element 0.
                    List<PublicKeyEncryptInfo> encryptInfoList = new ArrayList<PublicKeyEncryptInfo>();
                    encryptInfoList.add(new PublicKeyEncryptInfo(param.getText()));
                    SecurityManager.getInstance().batchPublicKeyEncData(requestId, param.getCloudShield(),
                            param.getCertAlgorithm(), param.getEncPublicKey(), encryptInfoList, SecurityJSInterface.this);
                } else {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        // A validation failure calls the page directly with empty ciphertext and
                        // an empty last argument, matching the shape used by
                        // onBatchPublicKeyEncDataComplete.
                        securityJSMethod.onEncDataCallback(false, String.format("参数不合法 [%s]", triple.getV2()), "", "");
                    }
                }
            }
        });
    }

    /**
     * 通过公钥加密。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void encryptWithPublicKey(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "encryptWithPersonalSignKey, requestId = %s, json = %s", requestId, json);
        execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = JSON.parseObject(json);
                    String publicKey = "";
                    String plainText = "";
                    if (jsonObject != null) {
                        publicKey = jsonObject.getString("publicKey");
                        plainText = jsonObject.getString("plainText");
                    }
                    final String finalPublicKey = publicKey;
                    final String finalPlainText = plainText;
                    // Both the public key and the plain text must be non-null and non-empty. If
                    // either fails, the message shows both values, for example "参数不合法 [publicKey =
                    // abc, plainText = null]".
                    final boolean validParams = finalPublicKey != null && StringUtils.isNotEmpty(finalPublicKey)
                            && finalPlainText != null && StringUtils.isNotEmpty(finalPlainText);
                    final SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (validParams) {
                        ShenSiSecurityImpl shenSiSecurity =
                                (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                        // The result is reported through onEncDataCallback, the same page callback
                        // encData uses, so the page cannot tell which entry point produced it.
                        shenSiSecurity.encryptWithPublicKey(requestId, finalPublicKey, finalPlainText, new SimpleSecurityResultHandler() {
                            @Override
                            public void onPublicKeyEncDataComplete(boolean success, String errorMsg, String cipherText) {
                                super.onPublicKeyEncDataComplete(success, errorMsg, cipherText);
                                SecurityJSMethod currentJSMethod = findSecurityJSMethod();
                                if (currentJSMethod != null) {
                                    currentJSMethod.onEncDataCallback(success, errorMsg, cipherText, "");
                                }
                            }
                        });
                    } else {
                        String errorMsg = String.format("参数不合法 [publicKey = %s, plainText = %s]",
                                finalPublicKey, finalPlainText);
                        if (securityJSMethod != null) {
                            securityJSMethod.onEncDataCallback(false, errorMsg, "", "");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 是否支持云盾。
     *
     * @return 是否支持
     */
    @JavascriptInterface
    public boolean supportCloudShield() {
        // A constant true is returned synchronously, with no request id and no execute().
        return true;
    }

    @Override
    public boolean isCanceled() {
        // Cancellation is reported exactly when the WebView is detached, the same condition under
        // which findSecurityJSMethod drops results.
        return isWebViewDetached();
    }

    @Override
    public void onApplyCertComplete(boolean success, String errorMsg, String orderId, List<Cert> resultList) {
        // Any error containing the given substring is replaced by a fixed message telling the user
        // to reinstall and grant permissions. Other errors pass through unchanged. The certificate
        // list is never forwarded, and the last argument is always empty.
        if (StringUtils.isNotEmpty(errorMsg) && errorMsg.contains("缓存数据库错误")) {
            errorMsg = "App部分权限获取失败，请卸载并更新到最新版本，开通所有的权限";
        }
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onApplyCertComplete(success, errorMsg, orderId, "");
        }
    }

    @Override
    public void onBatchDecryptDatasComplete(boolean success, String errorMsg, List<DecryptResult> resultList) {
        // The count is logged as 0 when the list is null, and then the list is forwarded as
        // received, including null.
        LOG.info(Module.SECURITY, "batchDecryptDatas, success = %s, errorMsg = %s, resultCount = %s", success, errorMsg,
                resultList != null ? resultList.size() : 0);
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onBatchDecryptDatasCallback(success, errorMsg, resultList, "");
        }
    }

    @Override
    public void onBatchPublicKeyEncDataComplete(List<PublicKeyEncryptInfo> tagList) {
        // Only the first element is read, matching the one-element list built by encData. An empty
        // list would throw IndexOutOfBoundsException here.
        PublicKeyEncryptInfo tag = tagList.get(0);
        // Success is judged from a non-empty ciphertext, not from the error field. An item with an
        // empty ciphertext and no error message is still reported as a failure.
        final boolean success = StringUtils.isNotEmpty(tag.getCiphertext());
        final String cipherText = tag.getCiphertext();
        final String errorMsg = tag.getErrorMsg();
        LOG.info(Module.SECURITY, "onEncDataComplete, success = %s, errorMsg = %s, cipherText = %s",
                success, errorMsg, cipherText);
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onEncDataCallback(success, errorMsg, cipherText, "");
        }
    }

    @Override
    public void onBatchSignatureComplete(List<SignResult> tagList) {

    }

    @Override
    public void onControllerCreate(IController controller, Uri uri, long eventId) {
        super.onControllerCreate(controller, uri, eventId);
        // Registration happens after the superclass has set up the controller and is undone in
        // onControllerDestroy. EventBus rejects registering the same subscriber twice, so create
        // must not run again without an intervening destroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onControllerDestroy() {
        super.onControllerDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The ApplyCertOrderResult is not passed to the page, which receives only the string code and
     * the message.
     */
    @Override
    public void onCreateApplyCertOrderComplete(String code, String msg, ApplyCertOrderResult result) {
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onCreateApplyCertOrderCallback(code, msg);
        }
    }

    @Override
    public void onCreateUpdateCertDateOrderComplete(String code, String msg, ApplyCertOrderResult result) {
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        // As with application orders, only the code and the message reach the page, and the order
        // result is dropped.
        if (securityJSMethod != null) {
            securityJSMethod.onCreateUpdateCertDateOrderCallback(code, msg);
        }
    }

    @Override
    public void onDecryptDataComplete(boolean success, String errorMsg, String plainText) {
        // Both privateKeyDecryptData's SecurityManager result and its validation failure arrive
        // here. The empty last argument matches the ShenSi decryption path.
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onPrivateKeyDecryptDataCallback(success, errorMsg, plainText, "");
        }
    }

    @Override
    public void onDecryptDataWithAESComplete(boolean success, String errorMsg, byte[] data) {

    }

    @Override
    public void onDecryptDigitalEnvelopeAndDataComplete(boolean success, String errorMsg, String data, String sourceId) {
        // The source id is forwarded as the last argument. Validation failures call this with an
        // empty source id.
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onDecryptDigitalEnvelopeAndDataCallback(success, errorMsg, data, sourceId);
        }
    }

    @Override
    public void onDecryptFileWithAESComplete(boolean success, String errorMsg, File file) {

    }

    @Override
    public void onEncAndDecTestComplete(boolean success, String errorMsg) {

    }

    @Override
    public void onEncDataComplete(boolean success, String errorMsg, String cipherText) {

    }

    @Override
    public void onPinInputComplete(String code, String msg, String pin) {
        // The PIN dialog and the security-code dialog both receive this object as their handler,
        // and both of their validation failures come here. The page gets a string code, a message
        // and the PIN.
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onPinInputCompleteCallback(code, msg, pin);
        }
    }

    @Override
    public void onPublicKeyEncDataComplete(boolean success, String errorMsg, String cipherText) {

    }

    @Override
    public void onQueryCertComplete(EnumExistStatus status, String errorMsg, Cert cert) {

    }

    @Override
    public void onQueryCertsComplete(EnumExistStatus status, String errorMsg, List<Cert> cert) {

    }

    @Override
    public void onQueryCertStatusComplete(List<GetCertStatusResult> resultList) {
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            // Both real results and the single-element failure list built in queryCertStatus reach
            // the page through this one callback.
            securityJSMethod.onQueryCertStatusCallback(resultList);
        }
    }

    /**
     * 接收到创建PIN码事件返回的消息, 回调onPinCreateCompleteCallback()。
     *
     * @param event CreatePinEvent
     */
    @Subscribe
    public void onReceiveCreatePinEvent(CreatePinEvent event) {
        // Only events whose id equals this controller's event id are handled. showCreatePinPageV2
        // puts that id into the Intent, so events meant for other WebView controllers are ignored.
        if (event.getEventId() == getEventId()) {
            LOG.info(Module.SECURITY, "Receive CreatePinEvent, requestId = %s, event = %s", event.getRequestId(), event);
            SecurityJSMethod securityJSMethod = findSecurityJSMethod();
            if (securityJSMethod != null) {
                // The error code, message, PIN and reset flag from the event are passed through
                // unchanged. The validation failure in showCreatePinPageV2 uses the same callback
                // with code "2".
                securityJSMethod.onPinCreateCompleteCallback(event.getErrorCode(), event.getErrorMsg(), event.getPin(), event.isResetPin());
            }
        }
    }

    @Override
    public void onSignatureComplete(boolean success, String errorMsg, String signature) {
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            // The signature is forwarded with no trailing empty argument, unlike most other page
            // callbacks. On validation failure it is null.
            securityJSMethod.onSignatureComplete(success, errorMsg, signature);
        }
    }

    @Override
    public void onUpdateCertDateComplete(boolean success, String errorMsg, List<Cert> certList) {
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            // Only success and the message reach the page, and the updated certificate list is
            // dropped.
            securityJSMethod.onUpdateCertDateComplete(success, errorMsg);
        }
    }

    @Override
    public void onUpdatePinComplete(boolean success, String errorMsg) {

    }

    @Override
    public void onVerifySignatureComplete(boolean success, String errorMsg) {
        // The result is logged before it is forwarded. If the WebView has been detached, the log
        // line is the only trace of the outcome.
        LOG.info(Module.SECURITY, "Verify signature completed, success = %s, errorMsg = %s", success, errorMsg);
        SecurityJSMethod securityJSMethod = findSecurityJSMethod();
        if (securityJSMethod != null) {
            securityJSMethod.onVerifySignatureCallback(success, errorMsg, "");
        }
    }

    /**
     * 使用私钥解密数据。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void privateKeyDecryptData(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        // The log is labelled "encData" but belongs to this decryption entry point. The JSON,
        // which carries the PIN, is not logged.
        LOG.info(Module.SECURITY, "encData, requestId = %s", requestId);
        execute(new Runnable() {
            @Override
            public void run() {
                DecDataJSParameter param = JsonUtil.parseObject(json, DecDataJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // As in batchDecryptDatas, the SecurityUser carries caId, caUserId and PIN.
                    // The single ciphertext goes to SecurityManager.decryptData, whose result
                    // arrives in onDecryptDataComplete.
                    SecurityUser securityUser = new SecurityUser(param.getCaId());
                    securityUser.setCaUserId(param.getCaUserId());
                    securityUser.setPin(param.getPin());
                    SecurityManager.getInstance().decryptData(requestId, param.getCloudShield(),
                            param.getEncCAKeyLabel(), param.getEncLicToken(), param.getCaId(), param.getCertAlgorithm(),
                            securityUser, param.getCiphertext(), SecurityJSInterface.this);
                } else {
                    onDecryptDataComplete(false, String.format("参数不合法 [%s]", triple.getV2()), "");
                }
            }
        });
    }

    /**
     * 查询证书状态。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void queryCertStatus(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "queryCertStatus, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                QueryCertStatusJSParameter param = JsonUtil.parseObject(json, QueryCertStatusJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    List<SecurityUser> securityUserList = new ArrayList<SecurityUser>();
                    // The loop runs only after validation has passed and builds one SecurityUser
                    // per data entry, in input order. The certificate type comes from the
                    // top-level parameter and is shared by all users, while caId stays null.
                    for (QueryCertStatusJSParameter.Data data : param.getDatas()) {
                        SecurityUser securityUser = new SecurityUser(null);
                        securityUser.setCertType(param.getCertType());
                        securityUser.setCaUserId(data.getCaUserId());
                        securityUser.setPublicKey(data.getPublicKey());
                        securityUser.setCloudShield(data.getCloudShield());
                        securityUserList.add(securityUser);
                    }
                    SecurityManager.getInstance().queryCertStatus(requestId, securityUserList, SecurityJSInterface.this);
                } else {
                    // A validation failure is shaped like a real result: a one-element list with
                    // an empty id, UNKNOWN status and the validation message.
                    onQueryCertStatusComplete(Arrays.asList(new GetCertStatusResult("", EnumExistStatus.UNKNOWN,
                            String.format("参数不合法 [%s]", triple.getV2()))));
                }
            }
        });
    }

    /**
     * 恢复用户Key。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void restoreUserKey(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        // Only the request id is logged, because the JSON carries the restore password and
        // verification code.
        LOG.info(Module.SECURITY, "restoreUserKey, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                RestoreUserKeyJSParameter param = JsonUtil.parseObject(json, RestoreUserKeyJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    ShenSiSecurityImpl shenSiSecurity =
                            (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                    // The phone number, the verification code obtained through
                    // sendRestoreUserKeyCode, and the password are passed together. The result
                    // comes back through onRestoreUserKeyCompleted.
                    shenSiSecurity.restoreUserKey(requestId, param.getPhoneNumber(), param.getCode(),
                            param.getPassword(), new SimpleShenSiCallback() {
                                @Override
                                public void onRestoreUserKeyCompleted(boolean success, String errorMsg) {
                                    super.onRestoreUserKeyCompleted(success, errorMsg);
                                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                                    if (securityJSMethod != null) {
                                        securityJSMethod.onRestoreUserKeyCallback(success, errorMsg, "");
                                    }
                                }
                            });
                } else {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        securityJSMethod.onRestoreUserKeyCallback(false, String.format("参数不合法 [%s]", triple.getV2()), "");
                    }
                }
            }
        });
    }

    /**
     * 发送恢复用户Key的验证码。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void sendRestoreUserKeyCode(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "sendRestoreUserKeyCode, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                SendRestoreUserKeyCodeJSParameter param = JsonUtil
                        .parseObject(json, SendRestoreUserKeyCodeJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    ShenSiSecurityImpl shenSiSecurity =
                            (ShenSiSecurityImpl) SecurityFactory.getSecurity(EnumSecurityPlatform.SHENSI);
                    // Only the phone number is used. Success here means the code request
                    // completed, and restoreUserKey must be called afterwards with the received
                    // code.
                    shenSiSecurity.sendRestoreUserKeyCode(requestId, param.getPhoneNumber(), new SimpleShenSiCallback() {
                        @Override
                        public void onSendRestoreUserKeyCodeCompleted(boolean success, String errorMsg) {
                            super.onSendRestoreUserKeyCodeCompleted(success, errorMsg);
                            SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                            if (securityJSMethod != null) {
                                securityJSMethod.onSendRestoreUserKeyCodeCallback(success, errorMsg, "");
                            }
                        }
                    });
                } else {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        securityJSMethod.onSendRestoreUserKeyCodeCallback(false, String.format("参数不合法 [%s]", triple.getV2()), "");
                    }
                }
            }
        });
    }

    /**
     * 显示创建PIN码界面和事件。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void showCreatePinPage(final String json) {
        // The call delegates to the V2 version, so both JS names behave identically.
        showCreatePinPageV2(json);
    }

    /**
     * 显示创建PIN码界面和事件，V2版本。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void showCreatePinPageV2(final String json) {
        // Here the request id is kept as a long rather than a String, because it travels as a long
        // Intent extra to CreatePinActivity.
        final long requestId = System.currentTimeMillis();
        LOG.info(Module.SECURITY, "showCreatePinPage, requestId = %s", requestId);
        execute(new Runnable() {
            @Override
            public void run() {
                // Without an Activity the call returns silently. No Activity is started and the
                // page receives no callback for this request.
                final Activity activity = getActivity();
                if (activity == null) {
                    return;
                }
                ShowCreatePinPageJSParameter param = JsonUtil.parseObject(json, ShowCreatePinPageJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The Intent carries everything the PIN page needs, together with this
                    // controller's event id. That id lets onReceiveCreatePinEvent pick out the
                    // matching CreatePinEvent later.
                    Intent intent = new Intent(activity, CreatePinActivity.class);
                    intent.putExtra("requestId", requestId);
                    intent.putExtra("eventId", getEventId());
                    intent.putExtra("shieldId", param.getShieldId());
                    intent.putExtra("cloudShield", param.getCloudShield());
                    intent.putExtra("resetPin", param.getResetPin());
                    intent.putExtra("accessToken", param.getAccessToken());
                    activity.startActivity(intent);
                } else {
                    SecurityJSMethod securityJSMethod = findSecurityJSMethod();
                    if (securityJSMethod != null) {
                        // Invalid input reports code "2", an empty PIN and a reset flag of false.
                        securityJSMethod.onPinCreateCompleteCallback("2", String.format("参数不合法 [%s]", triple.getV2()), "", false);
                    }
                }
            }
        });
    }

    /**
     * 显示输入PIN码的对话框。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void showInputPinDialog(final String json) {
        showInputPinDialogV2(json);
    }

    /**
     * 显示输入PIN码的对话框, V2版本。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void showInputPinDialogV2(final String json) {
        // The id is a long here as well, and it is passed to the dialog fragment rather than to
        // SecurityManager.
        final long requestId = System.currentTimeMillis();
        LOG.info(Module.SECURITY, "showInputPinDialogV2, requestId = %s, json = %s", requestId, json);
        execute(new Runnable() {
            @Override
            public void run() {
                ShowInputPinDialogJSParameter param = JsonUtil.parseObject(json, ShowInputPinDialogJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The fragment is created before the Activity is checked. If there is no
                    // Activity, or it is finishing, nothing is shown and the page gets no
                    // callback.
                    SimpleDialogFragment fragment = InputPinDialogFragment.newInstance(requestId, param.getShieldId(),
                            param.getShieldIndex(), param.getShieldName(), param.getCloudShield(), SecurityJSInterface.this);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        // showAllowingStateLoss lets the dialog be committed even after the
                        // Activity's state has been saved. The tag names the fragment in the
                        // manager.
                        fragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(), "InputPinDialogFragment");
                    }
                } else {
                    // A validation failure is reported as code "2" with an empty PIN through
                    // onPinInputComplete, the same path the dialog's own result takes.
                    onPinInputComplete("2", String.format("参数不合法 [%s]", triple.getV2()), "");
                }
            }
        });
    }

    /**
     * 显示输入安全码页面和事件。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void showInputSecurityCodePage(final String json) {
        final long requestId = System.currentTimeMillis();
        LOG.info(Module.SECURITY, "showInputSecurityCodePage, requestId = %s, json = %s", requestId, json);
        execute(new Runnable() {
            @Override
            public void run() {
                InputSecurityCodePageJSParameter param =
                        JsonUtil.parseObject(json, InputSecurityCodePageJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The first and confirmation prompts come from the page, and this object is
                    // passed as the dialog's handler.
                    SimpleDialogFragment fragment = InputSecurityCodeDialogFragment.newInstance(requestId,
                            param.getFirstTip(), param.getConfirmTip(), SecurityJSInterface.this);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        fragment.showAllowingStateLoss(getActivity().getSupportFragmentManager(),
                                "InputSecurityCodeDialogFragment");
                    }
                } else {
                    // Invalid input is reported through the PIN input callback with code "2" and
                    // an empty value, the same as for showInputPinDialogV2.
                    onPinInputComplete("2", String.format("参数不合法 [%s]", triple.getV2()), "");
                }
            }
        });
    }

    /**
     * 签名。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void signature(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "signature, requestId = %s", requestId);

        execute(new Runnable() {
            @Override
            public void run() {
                SignatureJSParameter param = JsonUtil.parseObject(json, SignatureJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // Algorithm code 1 selects RSA_2048, and any other value, for example 0 or 2,
                    // selects SM2.
                    EnumAlgorithm algorithm = param.getAlgorithm() == 1 ? EnumAlgorithm.RSA_2048 : EnumAlgorithm.SM2;
                    // The signing user is built without a CA id. The key is located through
                    // caUserId, the PIN, the key label and the licence token.
                    SecurityUser securityUser = new SecurityUser(null);
                    securityUser.setCaUserId(param.getCaUserId());
                    securityUser.setPin(param.getPin());
                    // The pretreatment flag from the page is passed through, and the signature is
                    // delivered later to onSignatureComplete.
                    SecurityManager.getInstance().signature(requestId, param.getCloudShield(),
                            param.getSignCAKeyLabel(), param.getSignLicToken(), algorithm,
                            securityUser, param.getPlaintext(), param.isPretreatmentPlaintext(), SecurityJSInterface.this);
                } else {
                    // The signature argument is null on failure, not an empty string.
                    onSignatureComplete(false, String.format("参数不合法 [%s]", triple.getV2()), null);
                }
            }
        });
    }

    /**
     * 更新证书日期。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void updateCertDate(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "updateCertDate, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                // The repeat-click guard fails the request before parsing, with a null certificate
                // list.
                if (!canPerformClickAction("SecurityJSInterface.updateCertDate")) {
                    onUpdateCertDateComplete(false, "更新证书日期失败: [重复点击]", null);
                    return;
                }
                UpdateCertDateJSParameter param = JsonUtil.parseObject(json, UpdateCertDateJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The renewal runs against the order id that createUpdateCertDateOrder
                    // produced. Its outcome is reported through onUpdateCertDateComplete.
                    SecurityManager.getInstance().updateCertDate(requestId, param.getCloudShield(),
                            param.getCaId(), param.getOrderId(), SecurityJSInterface.this);
                } else {
                    onUpdateCertDateComplete(false, String.format("参数不合法 [%s]", triple.getV2()), null);
                }
            }
        });
    }

    /**
     * 验证签名。
     *
     * @param json 相关参数的信息，JSON字符串
     */
    @JavascriptInterface
    public void verifySignature(final String json) {
        final String requestId = String.valueOf(System.currentTimeMillis());
        LOG.info(Module.SECURITY, "verifySignature, requestId = %s, json = %s", requestId, json);

        execute(new Runnable() {
            @Override
            public void run() {
                VerifySignatureJSParameter param = JsonUtil.parseObject(json, VerifySignatureJSParameter.class);
                Coupon<Boolean, String> triple = JSModelUtil.isValid(param);
                boolean isValidParam = triple.getV1();
                if (isValidParam) {
                    // The algorithm mapping is the same as in signature: 1 selects RSA_2048 and
                    // any other value selects SM2.
                    EnumAlgorithm algorithm = param.getAlgorithm() == 1 ? EnumAlgorithm.RSA_2048 : EnumAlgorithm.SM2;
                    // Verification needs no PIN. The user carries only caUserId, and the signing
                    // public key is supplied directly from the page.
                    SecurityUser securityUser = new SecurityUser(null);
                    securityUser.setCaUserId(param.getCaUserId());
                    SecurityManager.getInstance().verifySignature(requestId, param.getCloudShield(), algorithm,
                            securityUser, param.getSignPublicKey(), param.getPlaintext(), param.getSignature(),
                            param.isPretreatmentPlaintext(), SecurityJSInterface.this);
                } else {
                    // Invalid input goes through the same logging and forwarding path as a real
                    // verification result.
                    onVerifySignatureComplete(false, String.format("参数不合法 [%s]", triple.getV2()));
                }
            }
        });
    }
}
