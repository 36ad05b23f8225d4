/*
 * Uploads a file by HTTP POST to a fixed URL, as a multipart part named "file" with media type
 * image/jpeg, and reports through a FileUploadCallback. uploadFile stores the file and callback in
 * fields, then builds and sends a Net request with this object as its file callback. onProgess
 * forwards progress, and onDidCompleted decides the outcome and deletes the target file on
 * success. The fields are shared, so one instance serves one upload at a time.
 */
package cn.valvofen.lib.resource.oss;

import android.content.Context;
import android.text.TextUtils;

import cn.valvofen.lib.network.net.callback.NetFileCallback;
import cn.valvofen.lib.network.net.core.Net;
import cn.valvofen.lib.network.net.entity.NetErrorType;
import cn.valvofen.lib.network.net.entity.NetRequestModel;
import cn.valvofen.lib.network.net.entity.NetRequestType;
import cn.valvofen.lib.network.net.entity.NetResponse;
import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Map;

public class ValvofenOSS implements NetFileCallback, IOSS {
    private UploadFile uploadFile;
    private FileUploadCallback callback;
    private final String requestUrl;
    private Net uploadApi;

    /**
     * requestUrl is the endpoint that every upload from this instance posts to.
     */
    public ValvofenOSS(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    @Override
    public void onWillStart(Net net) {

    }

    @Override
    public void onProgess(long progress, long total) {
        double percent;
        if (total == 0) {
            percent = 0;
        } else {
            // Same fraction as the Aliyun uploader: 0 to 1, and 0 when the total is zero.
            percent = (progress * 1.0) / total;
        }
        if (callback != null) {
            callback.onFileUploadProgress(uploadFile, (float) percent);
        }
    }

    @Override
    public boolean paramsForApi(Net net, Map<String, String> paramsMap) {
        return true;
    }

    @Override
    public void onDidCompleted(Net net, NetResponse response) {
        boolean success = false;
        // Success needs a Success error type and a non-empty body whose JSON has a "data" object.
        // The server's "filename" is then stored as the md5, replacing the local value. Any parse
        // exception is printed and leaves the upload marked as failed.
        if (response.errorType == NetErrorType.Success) {
            try {
                if (!TextUtils.isEmpty(response.rawString)) {
                    JSONObject jsonObject = JSON.parseObject(response.rawString);
                    if (jsonObject != null) {
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                        if (dataJson != null) {
                            uploadFile.setMd5(dataJson.getString("filename"));
                            success = true;
                        }
                        LOG.debug(Module.UPLOAD, "dataJson:", dataJson.toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (success) {
            // Only a successful upload deletes the target file; the callback is told in both
            // cases.
            OSSManager.uploadSuccessDeleteTargetFile(uploadFile);
        }
        LOG.debug(Module.UPLOAD, "上传文件完毕:", uploadFile.toString());
        if (callback != null) {
            callback.onFileUploadComplete(success, uploadFile);
        }
    }

    @Override
    public void uploadFile(Context context, UploadFile uploadFile, FileUploadCallback callback) {
        LOG.info(Module.UPLOAD, "开始上传文件:", uploadFile.getSrcFilePath());
        this.uploadFile = uploadFile;
        this.callback = callback;
        // Sends the file at srcFilePath, and the response arrives in onDidCompleted.
        uploadApi = new Net.Builder()
                .url(requestUrl)
                .requestModel(NetRequestModel.UploadFile)
                .requestType(NetRequestType.HttpPost)
                .fileCallback(this)
                .uploadFile(new File(uploadFile.getSrcFilePath()))
                .multipartFileKeyName("file")
                .mediaType("image/jpeg")
                .build();
        uploadApi.sendRequest();
    }
}
