/*
 * Turns a cropped image into a stamp result in two network steps: an OSS file upload, then a
 * server call that extracts the stamp. upload stores the caller's callback, then sends the file
 * through a new OSSManager with this object as its listener. onFileUploadComplete sends the
 * uploaded file's URL to POST /stamp/extractStamp, and the stampBase64 field of the response is
 * passed to the stored callback as the image value. Because the callback lives in a field, each
 * instance serves one upload at a time.
 */
package cn.valvofen.android.stamp;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.SimpleNetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.EnumOwnerType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.AuthManager;
import cn.valvofen.lib.util.utils.DomainManager;
import cn.valvofen.lib.util.utils.JsonUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StampCropUploader implements StampCropManager.Uploader, FileUploadCallback {
    /**
     * Replaced by a new OSSManager on every upload call.
     */
    private OSSManager uploadApi;
    private StampCropManager.UploadCallback outerCallback;

    @Override
    public void upload(File croppedFile, StampCropManager.UploadCallback callback) {
        // Stored before the upload starts because the result comes back through
        // onFileUploadComplete, not through a parameter; a second upload on the same instance
        // replaces it.
        outerCallback = callback;
        UploadFile uploadFile = new UploadFile(
                "0",
                "stampCrop",
                EnumOwnerType.USER,
                EnumResourceType.PUBLIC_RESOURCE,
                true,
                croppedFile.getAbsolutePath(),
                false);

        // The ".png" extension matches the PNG that StampImageCropper writes.
        uploadFile.setExtension(".png");
        uploadApi = new OSSManager(
                ContextFactory.getContext(),
                AuthManager.getUserId(),
                this
        );
        uploadApi.upload(uploadFile);
    }

    @Override
    public void onFileUploadComplete(boolean success, UploadFile uploadFile) {
        // Success is judged only by a non-empty file URL; the success flag is not read.
        if (StringUtils.isNotEmpty(uploadFile.getFileUrl())) {
            LOG.info(Module.APP, "File Upload success, imageUrl: [%s]", uploadFile.getFileUrl());
            serverExtractStamp(uploadFile.getFileUrl());
        } else {
            LOG.warning(Module.APP, "File Upload failed, uploadFile: [%s]", uploadFile);

            if (outerCallback != null) {
                // Upload failure reports a null URL, while extraction failures report an empty
                // string; the JS interface treats both as failure.
                outerCallback.onComplete(null, "文件上传失败");
            }
        }
    }

    @Override
    public void onFileUploadProgress(UploadFile uploadFile, float v) {

    }

    /**
     * 服务器提取公章
     * POST /stamp/extractStamp
     */
    private void serverExtractStamp(String originStampUrl) {
        // Example body: {"originStampUrl":"<uploaded file URL>"}, sent as JSON.
        Map<String, String> params = new HashMap<>();
        params.put("originStampUrl", originStampUrl);

        String requestJson = JsonUtil.toJSONString(params);
        Net.Builder netBuilder = new Net.Builder()
                .url(DomainManager.getApiUrl("/stamp/extractStamp"))
                .requestType(NetRequestType.HttpPost)
                .requestBody(NetRequestBody.create(EnumMediaType.JSON, requestJson))
                .requestFlag("extractStampApi")
                .enableStrongCallbak(true)
                .callback(new SimpleNetCallback() {
                    @Override
                    public void onDidCompleted(Net net, NetResponse response) {
                        super.onDidCompleted(net, response);

                        // Same success rule as the guide request: transport success, server error
                        // code 0 and a non-empty body.
                        if (response.isSuccess()
                                && response.getServerErrorCode() == 0
                                && StringUtils.isNotEmpty(response.getRawString())) {
                            LOG.info(Module.APP, "serverExtractStamp success, response = %s", response.getRawString());

                            // If the JSON parses but has no stampBase64 field, errorMsg stays null
                            // and the callback gets ("", null); StampCropJSMethod escapes that
                            // null to an empty string.
                            String stampBase64 = "";
                            String errorMsg = null;
                            try {
                                JSONObject jsonObject = JSON.parseObject(response.getRawString());
                                // Guards against a null parse result, which leaves stampBase64
                                // empty and so reports failure.
                                if (jsonObject != null) {
                                    stampBase64 = jsonObject.getString("stampBase64");
                                }
                            } catch (Exception e) {
                                LOG.warning(Module.APP, e, "serverExtractStamp parse json error");
                                errorMsg = "解析JSON出错";
                            }

                            if (outerCallback != null) {
                                if (StringUtils.isNotEmpty(stampBase64)) {
                                    outerCallback.onComplete(stampBase64, "");
                                } else {
                                    outerCallback.onComplete("", errorMsg);
                                }
                            }
                        } else {
                            // Fallback message used when the response carries no error text of its
                            // own.
                            String errorMsg = "服务器未知错误";
                            if (StringUtils.isNotEmpty(response.getErrorMsg())) {
                                errorMsg = response.getErrorMsg();
                            }

                            LOG.info(Module.APP, "serverExtractStamp fail, errorMsg = %s", errorMsg);
                            if (outerCallback != null) {
                                outerCallback.onComplete("", errorMsg);
                            }
                        }
                    }
                });
        Net net = netBuilder.build();
        net.sendRequest();
    }
}
