/*
 * Continues the OSS path of startOCRIdentify after an upload. A full success calls identify
 * without the inline image, so the request carries only the stored object name. An upload error
 * other than an invalid access key falls back to identify with the image inline. An invalid access
 * key ends the flow with Z6003.
 */
package elnedor;

import com.veldavan.face.log.RecordService;

import upload.OssUploader;

public class OssUploadListener implements OssUploader.UploadListener {
    public final ElneDorPresenter presenter;

    public OssUploadListener(ElneDorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onErrorMessage(String[] msgs) {
        if (msgs != null) {
            RecordService.getInstance().recordEvent(2, "uploadFilesError", msgs);
        }
    }

    @Override
    public boolean onUploadSuccess(int uploadId, String bucketName, String objectName) {
        return false;
    }

    @Override
    public void onFinish(int success, int max, String bucketName, String[] uploadFile) {
        // With fewer successes than max, nothing is started here.
        if (success == max) {
            presenter.identify(false, presenter.isFrontStage());
        }
    }

    @Override
    public boolean onUploadError(int uploadId, String bucketName, String objectName, String error) {
        // The error text is compared without regard to case.
        if ("InvalidAccessKeyId".equalsIgnoreCase(error)) {
            presenter.sendResult("Z6003");
            return true;
        }

        RecordService.getInstance().recordEvent(4, "ossUploadFileError",
                "idx", "" + uploadId,
                "fileName", objectName,
                "errMsg", error);

        presenter.identify(true, presenter.isFrontStage());
        return false;
    }
}
