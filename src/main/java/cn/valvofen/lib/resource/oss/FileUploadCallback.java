/*
 * Receives upload progress as a fraction, then a final success flag with the file.
 */
package cn.valvofen.lib.resource.oss;

import cn.valvofen.lib.resource.model.UploadFile;

public interface FileUploadCallback {
    void onFileUploadProgress(UploadFile file, float progress);

    void onFileUploadComplete(boolean success, UploadFile file);
}
