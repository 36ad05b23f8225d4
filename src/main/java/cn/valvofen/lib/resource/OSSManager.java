/*
 * Uploads one local file to object storage through a chain of asynchronous steps. upload checks
 * the source path, then compressAndMd5File compresses images and computes the MD5 in the
 * background. requestAccessToken posts that hash to requestTokenUrl, and a parsed token leads to
 * uploadFileToOSS. A finished upload leads to notifyServer, and private resources also fetch a
 * read-authorized URL. A failure at any step ends in onFileUploadComplete(false, ...) on the
 * caller's weakly held callback. initConfig must run before construction, and the state of the
 * file in flight lives in instance fields, so a second upload on the same instance replaces the
 * first.
 */
package cn.valvofen.lib.resource;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.core.NetCallback;
import cn.valvofen.lib.network.net.entity.EnumMediaType;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestBody;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.resource.model.AccessTokenParameter;
import cn.valvofen.lib.resource.model.AccessTokenResource;
import cn.valvofen.lib.resource.model.AccessTokenResponse;
import cn.valvofen.lib.resource.model.EnumFileType;
import cn.valvofen.lib.resource.model.EnumResourceType;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.resource.oss.IOSS;
import cn.valvofen.lib.resource.oss.OSSFactory;
import cn.valvofen.lib.util.encry.MD5Utils;
import cn.valvofen.lib.util.image.ImageUtils;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.task.PriorityAsyncTask;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implements NetCallback so that both HTTP replies come back to onDidCompleted, which tells them
 * apart by request flag.
 */
public class OSSManager implements NetCallback {
    /**
     * These static endpoints are shared by every instance and set only through initConfig;
     * uploadUrl is not checked by the constructor.
     */
    private static String notifyServerUrl;
    private static String requestTokenUrl;
    private static String uploadUrl;

    private final Context context;
    private final String userId;

    @Keep
    private static class NotifyServerResponse {
        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }


    /**
     * Held weakly, so once the caller's callback has been collected every result is dropped
     * instead of keeping the caller alive.
     */
    private final WeakReference<FileUploadCallback> weakCallback;

    /**
     * @param userId 使用者id
     */
    public OSSManager(Context context, String userId, FileUploadCallback callback) {
        super();
        // Keeps only the application context, so an Activity passed in is not retained across the
        // asynchronous steps.
        this.context = context.getApplicationContext();
        // Throws NullPointerException when initConfig has not supplied the token URL or the notify
        // URL.
        Objects.requireNonNull(requestTokenUrl, "requestTokenUrl can not null");
        Objects.requireNonNull(notifyServerUrl, "notifyServerUrl can not null");
        this.userId = userId;

        weakCallback = new WeakReference<>(callback);
    }

    /**
     * Set by upload and read by every later step and callback, including the reply handlers.
     */
    private UploadFile uploadFile;
    private IOSS oss;
    /**
     * Kept so that onDidCompleted can compare a finished request's flag with each of them.
     */
    private Net requestAccessTokenApi;
    private Net notifyServerApi;

    /**
     * 压缩图片，并计算文件hash
     */
    private void compressAndMd5File(final UploadFile uploadFile) {
        // File reading and compression run in doInBackground, and the next step is decided in
        // onPostExecute.
        new PriorityAsyncTask<Void, Void, Void>() {
            private String compressImage() {
                LOG.info(Module.UPLOAD, "Start compressing image, srcFilePath: [%s], targetFilePath: [%s]",
                        uploadFile.getSrcFilePath(), uploadFile.getTargetFilePath());
                // A missing compressed file returns null, which leaves the target path empty and
                // leads to the failure callback.
                File file = ImageUtils.compressImage(context, new File(uploadFile.getSrcFilePath()));
                if (file == null || !file.exists()) {
                    return null;
                } else {
                    // Width and height are measured on the compressed file, so they describe what
                    // is uploaded rather than the source.
                    int[] imageWH = ImageUtils.getImageSize(file.getAbsolutePath());
                    uploadFile.setImageWidth(imageWH[0]);
                    uploadFile.setImageHeight(imageWH[1]);
                    return file.getAbsolutePath();
                }
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String targetFilePath;
                if (uploadFile.isImageFile()) { // 图片
                    // Compression is skipped only when a target path and a positive width and
                    // height are all set; a target path with width 0 is compressed again.
                    if (!TextUtils.isEmpty(uploadFile.getTargetFilePath()) && uploadFile.getImageWidth() > 0 && uploadFile.getImageHeight() > 0) {
                        // 已有目标文件，不再压缩
                        targetFilePath = uploadFile.getTargetFilePath();
                    } else { // 压缩图片
                        targetFilePath = compressImage();
                    }
                } else { // 非图片
                    // A non-image file is hashed and uploaded from its source path as it is.
                    targetFilePath = uploadFile.getSrcFilePath();
                }
                if (!TextUtils.isEmpty(targetFilePath)) {
                    uploadFile.setTargetFilePath(targetFilePath);
                    // An MD5 that is already set is reused, so the file is not read a second time.
                    if (StringUtils.isEmpty(uploadFile.getMd5())) {
                        uploadFile.setMd5(MD5Utils.fileMD5(targetFilePath));
                    }
                    LOG.info(Module.UPLOAD,
                            "Calculation file md5, srcFilePath: [%s], md5: [%s]",
                            uploadFile.getSrcFilePath(),
                            uploadFile.getMd5());
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Goes on only when there is a target path, an MD5 and isUseAliyunOSS is set; if
                // any is missing, the failure callback fires.
                if (!TextUtils.isEmpty(uploadFile.getTargetFilePath()) && !TextUtils.isEmpty(uploadFile.getMd5())
                        && uploadFile.isUseAliyunOSS()) {
                    requestAccessToken(uploadFile);
                } else {
                    LOG.info(Module.UPLOAD,
                            "Compress image failed, srcFilePath: [%s], targetFilePath: [%s]",
                            uploadFile.getSrcFilePath(),
                            uploadFile.getTargetFilePath());
                    doFailCallback();
                }
            }
        }.execute();
    }

    /**
     * Reports failure for the current uploadFile, or does nothing when the callback has been
     * collected.
     */
    private void doFailCallback() {
        FileUploadCallback callback = getCallback();
        if (callback != null) {
            callback.onFileUploadComplete(false, uploadFile);
        }
    }

    private FileUploadCallback getCallback() {
        if (weakCallback != null) {
            return weakCallback.get();
        }
        return null;
    }

    /**
     * Success needs a transport result of Success and success true in the body; an unparseable
     * body counts as failure.
     */
    private void handleNotifyServerResponse(final Net net, final NetResponse response) {
        if (weakCallback != null) {
            final FileUploadCallback callback = weakCallback.get();
            if (callback != null) {
                boolean success = false;
                if (response.errorType == NetErrorType.Success) {
                    NotifyServerResponse notifyResponse = JsonUtil.parseObject(response.rawString, NotifyServerResponse.class);
                    if (notifyResponse != null) {
                        success = notifyResponse.isSuccess();
                    }
                }

                LOG.info(Module.UPLOAD, "Notify server upload complete result, success: %s, url: %s", success, uploadFile.getFileUrl());

                // For a private resource a read-authorized URL is fetched and replaces fileUrl,
                // and an empty answer turns the upload into a failure.
                if (success && uploadFile.getResourceType() == EnumResourceType.PRIVATE_RESOURCE) {
                    ResourceManager.getInstance().requestReadAuth(uploadFile.getFileUrl(), new IResourceCallback() {
                        @Override
                        public void onRequestReadAuthCompleted(String fileUrl, String resourceUrl) {
                            if (StringUtils.isNotEmpty(resourceUrl)) {
                                uploadFile.setFileUrl(resourceUrl);
                                callback.onFileUploadComplete(true, uploadFile);
                            } else {
                                callback.onFileUploadComplete(false, uploadFile);
                            }
                        }
                    });
                } else {
                    callback.onFileUploadComplete(success, uploadFile);
                }
            }
        }
    }

    /**
     * 初始化OSS服务参数
     *
     * @param requestTokenUrl 获取Token地址
     * @param uploadUrl       OSS 上传地址
     * @param notifyServerUrl 通知服务器上传完成地址
     */
    public static void initConfig(String requestTokenUrl, String uploadUrl, String notifyServerUrl) {
        // The values are static and are read by instances created afterwards; the constructor
        // checks two of them.
        OSSManager.requestTokenUrl = requestTokenUrl;
        OSSManager.uploadUrl = uploadUrl;
        OSSManager.notifyServerUrl = notifyServerUrl;
    }

    private void notifyServer() {
        LOG.info(Module.UPLOAD, "Begin notify server upload complete, uploadFile: %s", uploadFile);
        // 通知服务器已上传完成
        Map<String, String> parameters = new HashMap<>();
        // The body is a JSON object with the single field serverToken, taken from the token reply
        // stored on uploadFile.
        parameters.put("serverToken", uploadFile.getAccessToken().getServerToken());
        String bodyText = JsonUtil.toJSONString(parameters);

        NetRequestBody requestBody = NetRequestBody.create(EnumMediaType.JSON, bodyText);
        // The request flag set here is what onDidCompleted uses to route the reply to
        // handleNotifyServerResponse.
        Net.Builder builder = new Net.Builder().url(notifyServerUrl)
                .requestType(NetRequestType.HttpPost)
                .callback(this)
                .needLogin(true)
                .requestFlag("notifyServerApi")
                .requestBody(requestBody);

        notifyServerApi = builder.build();
        notifyServerApi.sendRequest();
    }

    /**
     * A parse exception is caught and handled like a failed request, leaving accessToken null.
     */
    private void onDidCompletedForGetAliyunOSSTokenApi(NetResponse response) {
        AccessTokenResponse accessToken = null;
        if (response.errorType == NetErrorType.Success) {
            try {
                accessToken = JsonUtil.parseObject(response.rawString, AccessTokenResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (accessToken != null) {
            // Stored before the upload because notifyServer later reads serverToken from it.
            uploadFile.setAccessToken(accessToken);
            LOG.info(Module.UPLOAD,
                    "Request accessToke success, srcFilePath: [%s], targetFilePath: [%s], accessToken: [%s]",
                    uploadFile.getSrcFilePath(),
                    uploadFile.getTargetFilePath(),
                    accessToken.toString());
            uploadFileToOSS(uploadFile);
        } else {
            LOG.info(Module.UPLOAD,
                    "Request accessToke failed, srcFilePath: [%s], targetFilePath: [%s]",
                    uploadFile.getSrcFilePath(),
                    uploadFile.getTargetFilePath());
            doFailCallback();
        }
    }

    /**
     * 请求OSS资源上传凭据
     *
     * @param uploadFile 文件上传对象
     */
    private void requestAccessToken(UploadFile uploadFile) {
        AccessTokenParameter parameter = new AccessTokenParameter();
        parameter.setResourceType(uploadFile.getResourceType());

        AccessTokenResource resource = new AccessTokenResource();
        resource.setCompanyId(uploadFile.getCompanyId());
        resource.setBusinessType(uploadFile.getBusinessType());
        // The owner is the userId given to the constructor, not a value taken from uploadFile.
        resource.setOwnerId(userId);
        resource.setOwnerType(uploadFile.getOwnerType().getValue());
        resource.setFileType(EnumFileType.IMAGE.getValue());
        resource.setFileHash(uploadFile.getMd5());
        // The file is named by its content: the MD5 followed directly by whatever getExtension
        // returns. For example, MD5 9f2c with extension .png gives 9f2c.png, and with no extension
        // the bare MD5 is the name.
        if (StringUtils.isNotEmpty(uploadFile.getExtension())) {
            resource.setFileName(StringUtils.append(uploadFile.getMd5(), uploadFile.getExtension()));
        } else {
            resource.setFileName(uploadFile.getMd5());
        }

        parameter.addResource(resource);

        String bodyText = JsonUtil.toJSONString(parameter);
        LOG.info(Module.UPLOAD, "Request accessToken, parameter: [%s]", bodyText);
        NetRequestBody requestBody = NetRequestBody.create(EnumMediaType.JSON, bodyText);
        Net.Builder builder = new Net.Builder()
                .url(requestTokenUrl)
                .requestType(NetRequestType.HttpPost)
                .callback(this)
                .needLogin(true)
                .requestFlag("requestAccessTokenApi")
                .requestBody(requestBody);

        requestAccessTokenApi = builder.build();
        requestAccessTokenApi.sendRequest();
    }

    private void uploadFileToOSS(UploadFile uploadFile) {
        // 上传文件
        oss = OSSFactory.getOSS(uploadUrl);
        oss.uploadFile(context, uploadFile, new FileUploadCallback() {
            @Override
            public void onFileUploadProgress(UploadFile uploadFile, float progress) {

            }

            @Override
            public void onFileUploadComplete(boolean success, UploadFile uploadFile) {
                // Only a finished upload goes on to notifyServer, while a failed one ends here.
                if (success) {
                    notifyServer();
                } else {
                    doFailCallback();
                }
            }
        });
    }

    /**
     * 上传成功删除目标文件
     */
    public static void uploadSuccessDeleteTargetFile(UploadFile uploadFile) {
        // Deletes only when isUploadSuccessDeleteTargetFile is set and a target path exists. For a
        // non-image file the target path is the source path, so the original file is the one
        // deleted, and a failed delete is only logged.
        if (uploadFile != null) {
            if (uploadFile.isUploadSuccessDeleteTargetFile()
                    && !TextUtils.isEmpty(uploadFile.getTargetFilePath())) {
                File file = new File(uploadFile.getTargetFilePath());
                if (file.exists()) {
                    boolean deleted = file.delete();
                    LOG.info(Module.UPLOAD,
                            "Upload file success, delete temporary file, srcFilePath: [%s], targetFilePath: [%s], deleteResult: [%s]",
                            uploadFile.getSrcFilePath(),
                            uploadFile.getTargetFilePath(), String.valueOf(deleted));
                }
            }
        }
    }

    @Override
    public void onWillStart(Net request) {

    }

    @Override
    public boolean paramsForApi(Net request, Map<String, String> headers) {
        return true;
    }

    @Override
    public void onDidCompleted(Net request, final NetResponse response) {
        // Replies are told apart by the flag set in each builder, and a request matching neither
        // flag is ignored.
        if (request.isFlagEqual(requestAccessTokenApi)) {
            onDidCompletedForGetAliyunOSSTokenApi(response);
        } else if (request.isFlagEqual(notifyServerApi)) {
            handleNotifyServerResponse(request, response);
        }
    }

    /**
     * 上传文件
     */
    public void upload(UploadFile uploadFile) {
        // Stored first so that the doFailCallback just below reports this same object.
        this.uploadFile = uploadFile;
        if (StringUtils.isEmpty(uploadFile.getSrcFilePath())) {
            LOG.warning(Module.UPLOAD, "srcFilePath can not null");
            doFailCallback();
            return;
        }

        // Every step from here on is asynchronous, and the result arrives only through the
        // callback.
        compressAndMd5File(uploadFile);
    }
}
