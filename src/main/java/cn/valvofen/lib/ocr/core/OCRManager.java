/*
 * Runs one camera capture and OCR pass for either one side of an ID card or a business license,
 * and reports the outcome through IOCRCallback. The constructor used decides the mode: whichever
 * parameter object is non-null selects the branch in every later step. initSDK must set the static
 * config before an ID card is recognized. The caller must forward its activity result to
 * onActivityResult on the same instance, because savePath and the mode parameters live there. That
 * method closes the camera, checks the saved image and starts recognition. ID card results are
 * then verified, and either result is optionally uploaded before the success callback fires.
 */
package cn.valvofen.lib.ocr.core;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import cn.valvofen.lib.ocr.model.BusinessLicenseInfo;
import cn.valvofen.lib.ocr.model.BusinessLicenseJSParameter;
import cn.valvofen.lib.ocr.model.IdCardBackInfo;
import cn.valvofen.lib.ocr.model.IdCardFrontInfo;
import cn.valvofen.lib.ocr.model.IdCardInfo;
import cn.valvofen.lib.ocr.model.IdCardJSParameter;
import cn.valvofen.lib.ocr.model.OCRAssetConfig;
import cn.valvofen.lib.ocr.model.OSSInfo;
import cn.valvofen.lib.permission.AppPermissionManager;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.activity.AppManager;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.io.SDcardUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.number.NumberUtils;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;

import java.io.File;

/**
 * Implements FileUploadCallback so that upload completion comes back to this same instance, which
 * still holds the parsed result the file URL is attached to.
 */
public class OCRManager implements FileUploadCallback {

    /**
     * Passed to startActivityForResult in gotoCameraActivity; onActivityResult handles recognition
     * or failure only for this code, though it still tries to close the camera for any code.
     */
    public static final int OCR_CAMERA_REQUEST_CODE = 9000;

    /**
     * Static and shared by every instance; getAccessToken reads the app id and key from it, so
     * initSDK must run before recognizeIDCard is reached.
     */
    private static OCRAssetConfig ocrAssetConfig;
    /**
     * Absolute path the camera activity writes the photo to; set when the camera is launched and
     * read back in onActivityResult.
     */
    private String savePath;
    /**
     * Exactly one of the two parameter fields is set, depending on the constructor; every later
     * branch tests which one is non-null.
     */
    private IdCardJSParameter idCardJSParameter;
    private BusinessLicenseJSParameter businessLicenseJSParameter;
    /**
     * Parsed results kept on the instance so onFileUploadComplete can add the uploaded URL before
     * reporting success; idCardInfo is checked first there.
     */
    private IdCardInfo idCardInfo;
    private BusinessLicenseInfo licenseInfo;
    private IOCRCallback callback;
    private OSSManager uploadApi;
    private boolean callbackExecuted;
    private boolean initiativeClose = false;

    /**
     * Lets getAccessToken report back asynchronously; success carries a token, failure carries a
     * message, and the other argument is null.
     */
    private interface OCRAccessTokenCallback {
        void onGetAccessToken(boolean success, String token, String errorMsg);
    }

    /**
     * 拍摄身份证
     */
    public OCRManager(IdCardJSParameter idCardJSParameter, IOCRCallback callback) {
        // Leaves businessLicenseJSParameter null, which puts every later step in ID card mode.
        this.idCardJSParameter = idCardJSParameter;
        this.callback = callback;
    }

    /**
     * 拍摄营业执照
     */
    public OCRManager(BusinessLicenseJSParameter businessLicenseJSParameter, IOCRCallback callback) {
        this.businessLicenseJSParameter = businessLicenseJSParameter;
        this.callback = callback;
    }

    /**
     * Routes a failure to the callback method that matches the current mode; if the constructor
     * was given a null parameter object, neither branch runs and nothing is reported.
     */
    private void executeFailCallback(String errorMsg, boolean main) {
        callbackExecuted = true;
        if (idCardJSParameter != null) {
            callback.onDetectIdCardComplete(false, errorMsg, null);
        } else if (businessLicenseJSParameter != null) {
            callback.onDetectBusinessLicenseComplete(false, errorMsg, null);
        }
    }

    /**
     * Success is reported with an empty message; the info may or may not carry an upload URL,
     * depending on whether OSS info was supplied.
     */
    private void executeSuccessCallback(IdCardInfo idCardInfo) {
        callbackExecuted = true;
        callback.onDetectIdCardComplete(true, "", idCardInfo);
    }

    private void executeSuccessCallback(BusinessLicenseInfo businessLicenseInfo) {
        callbackExecuted = true;
        callback.onDetectBusinessLicenseComplete(true, "", businessLicenseInfo);
    }

    /**
     * Closes the camera only when it is the current top activity, so a different foreground screen
     * is left open.
     */
    private void finishCameraActivity() {
        initiativeClose = true;
        Activity activity = AppManager.getAppManager().currentActivity();
        if (activity != null && activity instanceof CameraActivity) {
            activity.finish();
        }
    }

    /**
     * Maps the long-term expiry marker "长期" to 0 and parses anything else as an integer, e.g.
     * "20301231" becomes 20301231; verifyIdCardInfo treats 0 as no expiry limit.
     */
    private int getIntDate(String dateStr) {
        if ("长期".equals(dateStr)) {
            return 0;
        } else {
            return NumberUtils.toInt(dateStr);
        }
    }

    /**
     * Returns "" when the field object is missing, its words are empty, or it holds the "无"
     * placeholder, so absent license fields are stored as empty strings, never null.
     */
    private String getWordValue(JSONObject jsonObject) {
        String value = "";
        if (jsonObject != null) {
            String words = jsonObject.getString("words");
            if (StringUtils.isNotEmpty(words) && !"无".equals(words)) {
                value = words;
            }
        }
        return value;
    }

    /**
     * Builds an IdCardInfo whose success flag and error message tell the caller whether the side
     * requested by idCardJSParameter.isBack() was fully read; a null result fails immediately.
     */
    private IdCardInfo parseIdCardInfo(IDCardResult idCardResult) {
        IdCardInfo idCardInfo = new IdCardInfo();

        if (idCardResult == null) {
            idCardInfo.setSuccess(false);
            idCardInfo.setErrorMsg("身份证识别失败 [数据为空]");
            return idCardInfo;
        }

        if (idCardJSParameter.isBack()) {
            // 背面
            WordSimple signDate = idCardResult.getSignDate();
            WordSimple expiryDate = idCardResult.getExpiryDate();
            WordSimple issueAuthority = idCardResult.getIssueAuthority();

            // The back side needs all three of sign date, expiry date and issuing authority; any
            // missing or empty one fails the whole side.
            if (signDate == null || StringUtils.isEmpty(signDate.getWords())
                    || expiryDate == null || StringUtils.isEmpty(expiryDate.getWords())
                    || issueAuthority == null || StringUtils.isEmpty(issueAuthority.getWords())) {
                idCardInfo.setSuccess(false);
                idCardInfo.setErrorMsg("身份证背面识别失败");
                return idCardInfo;
            }

            // Both dates go through getIntDate, so a long-term card stores 0 as its expiry.
            IdCardBackInfo idCardBackInfo = new IdCardBackInfo();
            idCardBackInfo.setIssueDate(getIntDate(signDate.getWords()));
            idCardBackInfo.setExpireDate(getIntDate(expiryDate.getWords()));
            idCardBackInfo.setIssuingAuthority(issueAuthority.getWords());

            idCardInfo.setSuccess(true);
            idCardInfo.setBackInfo(idCardBackInfo);

        } else {
            // 正面
            if (idCardResult.getWordsResultNumber() != 6
                    || idCardResult.getIdNumber() == null || StringUtils.isEmpty(idCardResult.getIdNumber().getWords())
                    || idCardResult.getName() == null || StringUtils.isEmpty(idCardResult.getName().getWords())
                    || idCardResult.getBirthday() == null || StringUtils.isEmpty(idCardResult.getBirthday().getWords())
                    || idCardResult.getGender() == null || StringUtils.isEmpty(idCardResult.getGender().getWords())
                    || idCardResult.getEthnic() == null || StringUtils.isEmpty(idCardResult.getEthnic().getWords())
                    || idCardResult.getAddress() == null || StringUtils.isEmpty(idCardResult.getAddress().getWords())) {
                idCardInfo.setSuccess(false);
                idCardInfo.setErrorMsg("身份证正面识别失败");
                return idCardInfo;
            }

            // Reaching this point means the result had exactly six word entries and each of the
            // six front fields had non-empty words.
            IdCardFrontInfo idCardFrontInfo = new IdCardFrontInfo();
            idCardFrontInfo.setId(idCardResult.getIdNumber().getWords());
            idCardFrontInfo.setName(idCardResult.getName().getWords());
            idCardFrontInfo.setBirthday(idCardResult.getBirthday().getWords());
            idCardFrontInfo.setGender(idCardResult.getGender().getWords());
            idCardFrontInfo.setNation(idCardResult.getEthnic().getWords());
            idCardFrontInfo.setAddress(idCardResult.getAddress().getWords());

            idCardInfo.setSuccess(true);
            idCardInfo.setFrontInfo(idCardFrontInfo);
        }
        return idCardInfo;
    }

    /**
     * Checks the parsed card against expected values; each check runs only when an expected value
     * is given (a non-empty string or a positive date). A later failing check overwrites the
     * message, so a name mismatch replaces an ID mismatch message, and an expiry failure replaces
     * both.
     */
    private Coupon<Boolean, String> verifyIdCardInfo(IdCardInfo idCardInfo) {
        String msg = "";
        boolean verifyResult = true;

        IdCardFrontInfo frontInfo = idCardInfo.getFrontInfo();
        if (frontInfo != null) {
            if (StringUtils.isNotEmpty(idCardJSParameter.getId())
                    && !frontInfo.getId().equals(idCardJSParameter.getId())) {
                verifyResult = false;
                msg = "身份证号不一致";
            }
            if(StringUtils.isNotEmpty(idCardJSParameter.getName()) &&
                    !frontInfo.getName().equals(idCardJSParameter.getName())){
                verifyResult = false;
                msg =  String.format("当前上传的身份证图片名字(%s)与校验的名字(%s)不一致，请检查确认!",frontInfo.getName(),idCardJSParameter.getName());
            }
        }

        IdCardBackInfo backInfo = idCardInfo.getBackInfo();
        // Fails when both dates are positive and the card expires before the given limit, e.g. a
        // limit of 20250101 and an expiry of 20241231 fail; a long-term card (0) always passes.
        if (backInfo != null
                && idCardJSParameter.getMaxExpireDate() > 0
                && backInfo.getExpireDate() > 0
                && backInfo.getExpireDate() < idCardJSParameter.getMaxExpireDate()) {
            verifyResult = false;
            msg = "身份证已过期或即将过期";
        }

        return new Coupon<>(verifyResult, msg);
    }

    /**
     * Uploads the captured photo using the ownership and resource types from the OSS info; the
     * camera file is named by a timestamp with no extension, so ".jpg" is set explicitly.
     */
    private void uploadFile(OSSInfo ossInfo, File saveFile) {
        UploadFile uploadFile = new UploadFile(
                ossInfo.getCompanyId(),
                ossInfo.getBusinessType(),
                EnumOwnerType.fromValue(ossInfo.getOwnerType()),
                EnumResourceType.fromValue(ossInfo.getResourceType()),
                true,
                saveFile.getAbsolutePath(),
                false
        );
        uploadFile.setExtension(".jpg");

        // A new OSSManager is created per upload with this instance as its callback, and it is
        // kept in a field while the upload runs.
        uploadApi = new OSSManager(ContextFactory.getContext(), ossInfo.getUserId(), this);
        uploadApi.upload(uploadFile);
    }

    @Override
    public void onFileUploadProgress(UploadFile uploadFile, float pc) {

    }

    /**
     * Success is judged by whether a file URL came back; the URL is attached to whichever parsed
     * result is held, and an empty URL reports "上传文件失败".
     */
    @Override
    public void onFileUploadComplete(boolean isSuccess, UploadFile uploadFile) {
        String url = uploadFile.getFileUrl();
        if (StringUtils.isNotEmpty(uploadFile.getFileUrl())) {
            LOG.info(Module.OCR, "Upload ocr success, url: %s, savePath: %s", url, uploadFile.getSrcFilePath());
            if (idCardInfo != null) {
                idCardInfo.setUrl(url);
                executeSuccessCallback(idCardInfo);
            } else if (licenseInfo != null) {
                licenseInfo.setUrl(url);
                executeSuccessCallback(licenseInfo);
            }
        } else {
            LOG.warning(Module.OCR, "Upload ocr failed, savePath: %s", uploadFile.getSrcFilePath());
            executeFailCallback("上传文件失败", true);
        }
    }

    /**
     * Initializes the OCR SDK token using the key pair from ocrAssetConfig; the callback may be
     * null, as when initSDK only warms up the token.
     */
    private static void getAccessToken(final OCRAccessTokenCallback callback) {
        OCR.getInstance(ContextFactory.getContext()).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                LOG.info(Module.OCR, "Get ocr accessToken success, accessToken: %s", accessToken);
                if (callback != null) {
                    callback.onGetAccessToken(true, accessToken.getAccessToken(), null);
                }
            }

            @Override
            public void onError(OCRError ocrError) {
                LOG.warning(Module.OCR, "Get ocr accessToken failed, ocrError: %s", ocrError);
                if (callback != null) {
                    // Prefers the SDK's error message and falls back to a fixed text when no error
                    // object is given.
                    String msg = null;
                    if (ocrError != null) {
                        msg = ocrError.getMessage();
                    } else {
                        msg = "获取OCR AccessToken失败";
                    }
                    callback.onGetAccessToken(false, null, msg);
                }
            }
        }, ContextFactory.getContext(), ocrAssetConfig.getAppId(), ocrAssetConfig.getAppKey());
    }

    /**
     * Creates a unique output file in the "ocr" cache directory, named by the current millisecond
     * time, and records it in savePath before launching, so the result handler knows where to
     * look.
     */
    private void gotoCameraActivity(final Activity activity, String contentType) {
        Intent intent = new Intent(activity, CameraActivity.class);

        File cacheDir = SDcardUtils.getCachePath(ContextFactory.getContext(), "ocr");
        File file = new File(cacheDir, System.currentTimeMillis() + "");
        savePath = file.getAbsolutePath();
        intent.putExtra("outputFilePath", savePath);
        // Passes the SDK license to the camera activity, while nativeEnable false keeps on-device
        // scanning off.
        intent.putExtra("nativeToken", OCR.getInstance(ContextFactory.getContext()).getLicense());
        intent.putExtra("nativeEnable", false);

        //  contentType：IDCardFront（身份证正面），IDCardBack（身份证反面）
        intent.putExtra("contentType", contentType);
        activity.startActivityForResult(intent, OCR_CAMERA_REQUEST_CODE);
    }

    /**
     * Only meaningful on an instance built with IdCardJSParameter, since the granted branch reads
     * isBack() to choose the camera content type.
     */
    public void detectIdCard(final FragmentActivity activity) {
        AppPermissionManager.requestCameraPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                if (idCardJSParameter.isBack()) {
                    gotoCameraActivity(activity, "IDCardBack");
                } else {
                    gotoCameraActivity(activity, "IDCardFront");
                }
            }

            @Override
            public void onDenied() {
                // A denied permission ends the flow at once; the camera is never opened.
                executeFailCallback("没有相机权限", true);
            }
        });
    }

    /**
     * Uses the "general" camera content type, because the license is recognized from the saved
     * photo afterwards.
     */
    public void detectBusinessLicense(final FragmentActivity activity) {
        AppPermissionManager.requestCameraPermission(activity, new AppPermissionManager.PermissionCallback() {
            @Override
            public void onGranted() {
                gotoCameraActivity(activity, "general");
            }

            @Override
            public void onDenied() {
                executeFailCallback("没有相机权限", true);
            }
        });
    }

    /**
     * Stores the config for all instances and requests a token with no callback, so a failure here
     * is only logged.
     */
    public static void initSDK(OCRAssetConfig ocrAssetConfig) {
        OCRManager.ocrAssetConfig = ocrAssetConfig;
        getAccessToken(null);
    }

    /**
     * Fetches a fresh access token before every ID card recognition, then sends the photo with the
     * side taken from isBack().
     */
    private void recognizeIDCard(final File saveFile) {
        getAccessToken(new OCRAccessTokenCallback() {
            @Override
            public void onGetAccessToken(boolean success, String accessToken, String errorMsg) {
                if (success) {
                    IDCardParams idCardParams = new IDCardParams();
                    idCardParams.setImageFile(saveFile);
                    if (idCardJSParameter.isBack()) {
                        idCardParams.setIdCardSide("back");
                    } else {
                        idCardParams.setIdCardSide("front");
                    }

                    OCR
                            .getInstance(ContextFactory.getContext())
                            .recognizeIDCard(
                                    idCardParams,
                                    new OnResultListener<IDCardResult>() {
                                        @Override
                                        public void onError(OCRError ocrError) {
                                            String error;
                                            if (ocrError != null) {
                                                error = String.format("校验身份证信息失败 [%s]", ocrError.getErrorCode());
                                            } else {
                                                error = "校验身份证信息失败 [未知错误]";
                                            }
                                            LOG.warning(Module.OCR, "Detect IdCard failed, errorMsg: %s, ocrError: %s", error, ocrError);
                                            executeFailCallback(error, true);
                                        }

                                        @Override
                                        public void onResult(IDCardResult idCardResult) {
                                            LOG.info(Module.OCR, "Detect IdCard result, idCardResult: %s", idCardResult);
                                            // Stored on the instance before verification so that,
                                            // if an upload follows, onFileUploadComplete can
                                            // attach the URL to this object.
                                            IdCardInfo idCardInfo = parseIdCardInfo(idCardResult);
                                            OCRManager.this.idCardInfo = idCardInfo;
                                            if (idCardInfo.isSuccess()) {
                                                // 校验身份证信息
                                                Coupon<Boolean, String> verifyResult = verifyIdCardInfo(idCardInfo);
                                                if (verifyResult.getV1()) {
                                                    // 校验成功
                                                    LOG.info(Module.OCR, "Detect IdCard success, idCardInfo: %s", idCardInfo);
                                                    OSSInfo ossInfo = idCardJSParameter.getOssInfo();
                                                    // Without OSS info the result is reported right away
                                                    // with no URL; with it, success waits for the upload
                                                    // callback.
                                                    if (ossInfo != null) {
                                                        uploadFile(ossInfo, saveFile);
                                                    } else {
                                                        executeSuccessCallback(idCardInfo);
                                                    }
                                                } else {
                                                    // 校验失败
                                                    String errorMsg = verifyResult.getV2();
                                                    // Wraps the verification message so the caller sees
                                                    // it as an ID card check failure.
                                                    errorMsg = String.format("校验身份证信息失败 [%s]", errorMsg);
                                                    LOG.warning(Module.OCR, "Detect IdCard failed, errorMsg: %s", errorMsg);
                                                    executeFailCallback(errorMsg, true);
                                                }
                                            } else {
                                                String errorMsg = idCardInfo.getErrorMsg();
                                                LOG.warning(Module.OCR, "Detect IdCard failed, errorMsg: %s", errorMsg);
                                                executeFailCallback(errorMsg, true);
                                            }
                                        }
                                    }
                            );
                } else {
                    LOG.warning(Module.OCR, "Detect IdCard failed, errorMsg: %s", errorMsg);
                    executeFailCallback(errorMsg, true);
                }
            }
        });
    }

    /**
     * Maps the response's "words_result" entries to license fields by their JSON keys. Returns
     * null when "words_result_num" is 0. Returns an empty object when "words_result" is missing,
     * and a partly filled object if parsing throws midway.
     */
    private BusinessLicenseInfo parseBusinessLicenseInfo(String json) {
        BusinessLicenseInfo licenseInfo = new BusinessLicenseInfo();
        try {
            JSONObject jsonObject = JSON.parseObject(json);
            if (jsonObject != null) {
                int wordNum = jsonObject.getIntValue("words_result_num");
                if (wordNum == 0) {
                    return null;
                }

                jsonObject = jsonObject.getJSONObject("words_result");
                if (jsonObject != null) {
                    licenseInfo.setRegCapital(getWordValue(jsonObject.getJSONObject("注册资本")));
                    licenseInfo.setLicenseNum(getWordValue(jsonObject.getJSONObject("社会信用代码")));
                    licenseInfo.setCompanyName(getWordValue(jsonObject.getJSONObject("单位名称")));
                    licenseInfo.setLegalName(getWordValue(jsonObject.getJSONObject("法人")));

                    licenseInfo.setCardNum(getWordValue(jsonObject.getJSONObject("证件编号")));
                    licenseInfo.setFormation(getWordValue(jsonObject.getJSONObject("组成形式")));
                    licenseInfo.setRegistrationDate(getWordValue(jsonObject.getJSONObject("成立日期")));
                    licenseInfo.setAddress(getWordValue(jsonObject.getJSONObject("地址")));
                    licenseInfo.setBusinessScope(getWordValue(jsonObject.getJSONObject("经营范围")));
                    licenseInfo.setType(getWordValue(jsonObject.getJSONObject("类型")));
                    licenseInfo.setExpirationDate(getWordValue(jsonObject.getJSONObject("有效期")));
                }
            }
        } catch (Exception e) {
            LOG.warning(Module.OCR, e, "Detect businessLicenseResult error, json: %s", json);
        }
        return licenseInfo;
    }

    /**
     * Unlike recognizeIDCard, no token is fetched here, so it relies on the token requested
     * earlier through initSDK or an ID card flow.
     */
    private void recognizeBusinessLicense(final File saveFile) {
        OcrRequestParams ocrRequestParams = new OcrRequestParams();
        ocrRequestParams.setImageFile(saveFile);

        OCR
                .getInstance(ContextFactory.getContext())
                .recognizeBusinessLicense(ocrRequestParams,
                        new OnResultListener<OcrResponseResult>() {
                            @Override
                            public void onError(OCRError ocrError) {
                                String error = String.format("识别营业执照信息失败 [%s]",
                                        ocrError != null ? ocrError.getErrorCode() : "未知错误");
                                LOG.warning(Module.OCR, "Detect businessLicenseResult failed, errorMsg: %s, ocrError: %s", error, ocrError);
                                executeFailCallback(error, true);
                            }

                            @Override
                            public void onResult(OcrResponseResult businessLicenseResult) {
                                LOG.info(Module.OCR, "Detect businessLicense result, businessLicenseResult: %s",
                                        (businessLicenseResult != null ? businessLicenseResult.getJsonRes() : null));
                                // Cleared first so a result from an earlier run on this instance
                                // cannot be reported or uploaded again.
                                licenseInfo = null;
                                if (businessLicenseResult != null && StringUtils.isNotEmpty(businessLicenseResult.getJsonRes())) {
                                    licenseInfo = parseBusinessLicenseInfo(businessLicenseResult.getJsonRes());
                                }
                                // A null result (zero words) and a result failing isValid() both
                                // end in the same generic failure message.
                                if (licenseInfo != null && licenseInfo.isValid()) {
                                    LOG.info(Module.OCR, "Detect businessLicenseResult success, licenseInfo: %s", licenseInfo);
                                    if (businessLicenseJSParameter.getOssInfo() != null) {
                                        uploadFile(businessLicenseJSParameter.getOssInfo(), saveFile);
                                    } else {
                                        executeSuccessCallback(licenseInfo);
                                    }
                                } else {
                                    String errorMsg = "识别营业执照信息失败";
                                    LOG.warning(Module.OCR, "Detect businessLicenseResult failed, errorMsg: %s", errorMsg);
                                    executeFailCallback(errorMsg, true);
                                }
                            }
                        });
    }

    /**
     * Handles the camera result; the camera is closed first even if recognition will still run,
     * because recognition only needs the saved file.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOG.info(Module.OCR, "onActivityResult, requestCode: %s, resultCode: %s", requestCode, resultCode);

        finishCameraActivity();

        // Success needs the matching request code, RESULT_OK and a non-null intent; RESULT_OK with
        // null data falls through to the error branch below.
        if (requestCode == OCR_CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            final File saveFile = new File(savePath);
            // An existing but empty file counts as a failed save, so recognition never receives a
            // zero-byte image.
            if (saveFile.exists() && saveFile.length() > 0) {
                LOG.info(Module.OCR, "saveFile exists, saveFile: %s, length: %s", saveFile, saveFile.length());
                if (idCardJSParameter != null) {
                    recognizeIDCard(saveFile);
                } else if (businessLicenseJSParameter != null) {
                    recognizeBusinessLicense(saveFile);
                }
            } else {
                LOG.warning(Module.OCR, "saveFile not exists, saveFile: %s, length: %s", saveFile, saveFile.length());
                executeFailCallback("保存文件失败", true);
            }
        } else if (requestCode == OCR_CAMERA_REQUEST_CODE) {
            // Cancel gives "用户取消"; any other non-OK code, or OK without data, gives a
            // mode-specific "data为空" message, which stays null if neither parameter was set.
            String errorMsg = null;
            if (resultCode == Activity.RESULT_CANCELED) {
                errorMsg = "用户取消";
            } else {
                if (idCardJSParameter != null) {
                    errorMsg = "识别身份证信息失败 [data为空]";
                } else if (businessLicenseJSParameter != null) {
                    errorMsg = "识别营业执照信息失败 [data为空]";
                }
            }
            if (idCardJSParameter != null) {
                LOG.warning(Module.OCR, "Detect IdCard failed, errorMsg: %s", errorMsg);
            } else if (businessLicenseJSParameter != null) {
                LOG.warning(Module.OCR, "Detect businessLicense failed, errorMsg: %s", errorMsg);
            }
            executeFailCallback(errorMsg, true);
        }
    }

}
