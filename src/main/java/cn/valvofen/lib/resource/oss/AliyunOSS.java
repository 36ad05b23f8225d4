/*
 * Uploads one file to Aliyun OSS with temporary STS credentials taken from the UploadFile's access
 * token, and reports the outcome through a FileUploadCallback. uploadFile stores the file and
 * callback in fields, builds the client and starts an asynchronous put, with this object as both
 * the progress listener and the completion listener. Progress goes straight to the callback. On
 * success the target file is deleted through OSSManager first. Success and failure are both posted
 * to a Handler, so onUploadComplete runs on that handler's thread. The fields are shared, so an
 * instance serves one upload at a time, and a new uploadFile call replaces the state that earlier
 * callbacks read.
 */
package cn.valvofen.lib.resource.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.AccessTokenResource;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AliyunOSS implements OSSProgressCallback<PutObjectRequest>, OSSCompletedCallback<PutObjectRequest, PutObjectResult>, IOSS {
    private UploadFile uploadFile;
    private FileUploadCallback callback;
    /**
     * Created with the no-argument constructor, so it uses the Looper of the thread that
     * constructs this object; a message "what" of 1 means success and any other value means
     * failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onUploadComplete(msg.what == 1);
        }
    };

    /**
     * 文件上传完毕
     *
     * @param success 成功或者失败
     */
    private void onUploadComplete(boolean success) {
        if (success) {
            LOG.info(Module.UPLOAD, "Upload file success, srcFile: [%s], targetFile: [%s]",
                    uploadFile.getSrcFilePath(), uploadFile.getTargetFilePath());
            String resourceUrl = null;
            String resourceId = null;
            // The public URL and id come from the first resource whose file hash equals the file's md5,
            // or from the first resource if none matches. If there are no resources,
            // both stay null even though the upload succeeded.
            if (uploadFile.getAccessToken().getResources() != null && uploadFile.getAccessToken().getResources().size() > 0) {
                AccessTokenResource accessTokenResource = uploadFile.getAccessToken().getResources().get(0);
                for (AccessTokenResource candidate : uploadFile.getAccessToken().getResources()) {
                    if (candidate.getFileHash() != null && candidate.getFileHash().equals(uploadFile.getMd5())) {
                        accessTokenResource = candidate;
                        break;
                    }
                }
                resourceId = accessTokenResource.getResourceId();
                if (StringUtils.isNotEmpty(accessTokenResource.getResourceUrl())) {
//                https://bukcetName.oss-cn-hangzhou.aliyuncs.com/objectKey
                    try {
                        resourceUrl = StringUtils.append("https://", uploadFile.getAccessToken().getBucketName(), ".", uploadFile.getAccessToken().getRootUrl(), "/",
                                URLEncoder.encode(accessTokenResource.getResourceUrl(), "utf-8").replace("+", "%20"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            // These are set on every success, so when no resource was found any earlier values on
            // the UploadFile are overwritten with null.
            uploadFile.setFileUrl(resourceUrl);
            uploadFile.setResourceId(resourceId);
            if (callback != null) {
                callback.onFileUploadComplete(true, uploadFile);
            }
        } else {
            LOG.warning(Module.UPLOAD, "Upload file failed, srcFile: [%s], targetFile: [%s]",
                    uploadFile.getSrcFilePath(), uploadFile.getTargetFilePath());
            if (callback != null) {
                callback.onFileUploadComplete(false, uploadFile);
            }
        }
    }

    @Override
    public void uploadFile(Context context, UploadFile uploadFile, FileUploadCallback callback) {
        LOG.info(Module.UPLOAD, "Start uploading file, srcFile: [%s], targetFile: [%s]", uploadFile.getSrcFilePath(), uploadFile.getTargetFilePath());
        this.uploadFile = uploadFile;
        this.callback = callback;
        // The credentials are the STS key id, secret and security token from the access token, and
        // rootUrl serves as the endpoint.
        OSSStsTokenCredentialProvider ossStsTokenCredentialProvider = new OSSStsTokenCredentialProvider(
                uploadFile.getAccessToken().getAccessKeyId(),
                uploadFile.getAccessToken().getAccessKeySecret(),
                uploadFile.getAccessToken().getSecurityToken());
        OSS oss = new OSSClient(context.getApplicationContext(), uploadFile.getAccessToken().getRootUrl(), ossStsTokenCredentialProvider);
        // The object key is the resourceUrl of the first resource whose hash equals the file's
        // md5; it stays the empty string when none matches.
        String resourceUrl = "";
        for (AccessTokenResource accessTokenResource : uploadFile.getAccessToken().getResources()) {
            if (accessTokenResource.getFileHash() != null && accessTokenResource.getFileHash().equals(uploadFile.getMd5())) {
                resourceUrl = accessTokenResource.getResourceUrl();
                break;
            }
        }
        // The bytes uploaded come from targetFilePath; srcFilePath appears only in log lines.
        PutObjectRequest put = new PutObjectRequest(uploadFile.getAccessToken().getBucketName(), resourceUrl, uploadFile.getTargetFilePath());
        put.setProgressCallback(this);
        // Returns at once; results arrive later through onProgress, onSuccess or onFailure on this
        // object.
        oss.asyncPutObject(put, this);
    }

    @Override
    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
        // Either exception may be null: a client-side error is only printed, while a service error
        // is logged with its code, request id, host id and raw message.
        if (clientException != null) {
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            LOG.warning(Module.UPLOAD, "Upload file fail, srcFile: [%s], targetFile: [%s], errorCode: [%s], requestId: [%s], hostId: [%s], rawMessage: [%s]",
                    uploadFile.getSrcFilePath(), uploadFile.getTargetFilePath(), serviceException.getErrorCode(), serviceException.getRequestId(),
                    serviceException.getHostId(), serviceException.getRawMessage());
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
        double percent;
        if (totalSize == 0) {
            percent = 0;
        } else {
            // The value is a fraction from 0 to 1, not a percentage: 512 of 2048 bytes gives 0.25.
            // A zero total reports 0 instead of dividing by zero.
            percent = (currentSize * 1.0) / totalSize;
        }
        if (callback != null) {
            callback.onFileUploadProgress(uploadFile, (float) percent);
        }
    }

    @Override
    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
        // The target file is deleted before the success message is posted, so it is already gone
        // when the callback sees the result.
        OSSManager.uploadSuccessDeleteTargetFile(uploadFile);
        handler.sendEmptyMessage(1);
    }
}
