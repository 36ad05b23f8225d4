/*
 * Implements the upload callback by logging the success flag and the file's string form when an
 * upload completes; progress updates are ignored.
 */
package cn.valvofen.lib.resource.test;

import cn.valvofen.lib.resource.OSSManager;
import cn.valvofen.lib.resource.model.UploadFile;
import cn.valvofen.lib.resource.oss.FileUploadCallback;
import cn.valvofen.lib.util.log.LOG;

public class UploadTest implements FileUploadCallback {
    private OSSManager uploadApi;

    private void testFileUploadApi() {

    }

    @Override
    public void onFileUploadComplete(boolean success, UploadFile file) {
        LOG.debug("success: [%s], uploadFile: [%s]", String.valueOf(success), file.toString());
    }

    @Override
    public void onFileUploadProgress(UploadFile file, float progress) {
    }


}
