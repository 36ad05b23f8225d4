/*
 * Chains gallery pick, crop and upload into a single result for the caller. The constructor
 * registers two launchers on the activity's result registry: GetContent for picking and the
 * cropper's own launcher for cropping. A picked Uri goes to StampImageCropper.startCrop; the
 * cropped file then goes to the current uploader, and the upload's URL or error reaches the
 * Callback. The uploader is read only when a crop finishes, so it has to be set before then, and
 * without one the crop ends in a failure message.
 */
package cn.valvofen.android.stamp;

import android.content.Context;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.File;
import java.io.IOException;

public class StampCropManager {
    private final Context appContext;
    private final StampImageCropper imageCropper;
    private final Callback outerCallback;
    private final ActivityResultLauncher<String> pickImageLauncher;
    /**
     * Mutable and read inside the crop callback, so the uploader in place when the crop ends is
     * the one used.
     */
    private Uploader uploader;

    /**
     * Both the cropper and the picker register a launcher here, on the activity's registry under
     * this manager's own keys and without its lifecycle, which androidx refuses once the activity
     * has started (a tab page's controller is created later).
     */
    public StampCropManager(ComponentActivity activity, Context context, Callback callback) {
        appContext = context.getApplicationContext();
        outerCallback = callback;
        ActivityResultRegistry registry = activity.getActivityResultRegistry();
        // Example: an identity hash of 12345 gives "stamp_crop#12345_crop" and
        // "stamp_crop#12345_pick", so two managers on one activity don't share registry keys.
        String key = "stamp_crop#" + System.identityHashCode(this);

        imageCropper = new StampImageCropper(
                registry, key + "_crop",
                appContext,
                (file, throwable) -> {
                    // Checked in order: cropper error, missing file, uploader present, otherwise
                    // failure; each branch makes one callback call.
                    if (throwable != null) {
                        callback.onResult(null, throwable.getMessage());
                    } else if (file == null) {
                        callback.onResult(null, "裁剪失败：文件为空");
                    } else if (uploader != null) {
                        // The upload's URL and message are passed on unchanged; outerCallback is
                        // the same object as callback.
                        uploader.upload(file, new UploadCallback() {
                            @Override
                            public void onComplete(String url, String msg) {
                                outerCallback.onResult(url, msg);
                            }
                        });
                    } else {
                        callback.onResult(null, "图片能上传失败");
                    }
                }
        );

        pickImageLauncher = registry.register(key + "_pick",
                new ActivityResultContracts.GetContent(),
                uri -> {
                    // A null Uri means the picker returned without a choice, which is reported as
                    // a failure and no crop starts.
                    if (uri != null) {
                        try {
                            startCrop(uri);
                        } catch (IOException e) {
                            // An IOException from startCrop is rethrown unchecked, so it escapes
                            // the result callback instead of reaching callback.
                            throw new RuntimeException(e);
                        }
                    } else {
                        callback.onResult(null, "未选择图片");
                    }
                });
    }

    /**
     * 从相册选择图片
     */
    public void pickFromGallery() {
        pickImageLauncher.launch("image/*");
    }

    /**
     * Returns this so the setter can be chained.
     */
    public StampCropManager setUploader(Uploader uploader) {
        this.uploader = uploader;
        return this;
    }

    /**
     * 手动触发裁剪（可用于入口调用）
     */
    public void startCrop(Uri sourceUri) throws IOException {
        imageCropper.startCrop(sourceUri);
    }

    /**
     * 上传器接口，需外部实现
     */
    public interface Uploader {
        /**
         * The upload's result is passed on from UploadCallback.onComplete straight to the
         * manager's Callback.
         */
        void upload(File imageFile, UploadCallback callback);
    }

    public interface UploadCallback {
        void onComplete(String imageUrl, String errorMsg);
    }

    public interface Callback {
        void onResult(String imageUrl, String errorMsg);
    }
}
