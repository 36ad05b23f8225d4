/*
 * Stands in for the Aliyun face SDK's OSS uploader (obfuscated package upload, not served): it keeps
 * each upload's object name by its id; Aliyun's OSS is out of this host's reach, so each upload
 * fails, reported on the main thread to the listener set by then.
 */
package upload;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class OssUploader {
    public interface UploadListener {
        void onErrorMessage(String[] msgs);

        boolean onUploadSuccess(int uploadId, String bucketName, String objectName);

        void onFinish(int success, int max, String bucketName, String[] uploadFile);

        boolean onUploadError(int uploadId, String bucketName, String objectName, String error);
    }

    private static final OssUploader INSTANCE = new OssUploader();
    private final Map<Integer, String> objectNames = new HashMap<>();
    private UploadListener listener;

    public static OssUploader getInstance() {
        return INSTANCE;
    }

    public void reset() {
        objectNames.clear();
        listener = null;
    }

    public void setListener(UploadListener listener) {
        this.listener = listener;
    }

    public String getObjectName(int uploadId) {
        return objectNames.get(uploadId);
    }

    public void upload(int uploadId, String bucketName, String objectName, byte[] data, String deviceId,
            boolean retry) {
        objectNames.put(uploadId, objectName);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onUploadError(uploadId, bucketName, objectName, "OSS out of reach");
                listener.onFinish(0, 1, bucketName, new String[]{objectName});
            }
        });
    }
}
