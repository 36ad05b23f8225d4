package cn.valvofen.lib.resource.oss;

import android.content.Context;

import cn.valvofen.lib.resource.model.UploadFile;

/**
 * Starts an upload. The result arrives only through the callback.
 */
public interface IOSS {
    /**
     * 上传文件
     *
     * @param context  context
     * @param callback 结果回调
     */
    void uploadFile(Context context, UploadFile file, FileUploadCallback callback);
}
