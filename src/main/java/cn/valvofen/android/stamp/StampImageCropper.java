/*
 * Runs one square crop with the cropper library and reports a validated PNG file. startCrop copies
 * the chosen image into cache/crop, exposes that copy through FileProvider, prepares an output
 * file and content Uri, and launches the crop activity with read/write grants. The registered
 * result handler checks the result code and output Uri, then either confirms the prepared file or
 * copies the returned content into a file. lastOutFile and lastOutUri are shared between startCrop
 * and the handler, so a crop has to be started through startCrop for its output to be matched.
 */
package cn.valvofen.android.stamp;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.ActivityResultRegistry;
import androidx.core.content.FileProvider;

import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import androidx.activity.result.contract.ActivityResultContracts;

public class StampImageCropper {
    private final Context context;
    private final ActivityResultLauncher<Intent> launcher;
    private final Callback callback;

    // 记录本次裁剪的输出，用于防重入与一致性校验
    private File lastOutFile = null;
    /**
     * Cleared after every result; lastOutFile is not cleared and is reused when a later output
     * arrives at a different Uri.
     */
    private Uri lastOutUri = null;

    public StampImageCropper(ActivityResultRegistry registry, String key, Context context, Callback callback) {
        // The application context is kept, so the cropper holds no activity reference.
        this.context = context.getApplicationContext();
        this.callback = callback;

        // Each result goes through Callback.onCropped, which gets either a file or an error.
        this.launcher = registry.register(key,
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    int resultCode = result.getResultCode();
                    Intent data = result.getData();

                    // Only RESULT_OK with an Intent counts as a possible success; the crop result
                    // is read from that Intent.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        CropImageView.CropResult resultData = CropImage.getActivityResult(data);
                        if (resultData != null) {
                            Uri outUri = resultData.getUri();
                            if (outUri != null) {
                                try {
                                    // Uris are compared by their string forms; a match means the
                                    // library wrote to the file prepared in startCrop, so only its
                                    // existence and non-zero length are checked.
                                    if (lastOutUri != null && outUri.toString().equals(lastOutUri.toString())) {
                                        // 输出即本次指定的 Uri：校验 lastOutFile 已存在且非空
                                        if (lastOutFile != null && lastOutFile.exists()
                                                && lastOutFile.length() > 0) {
                                            callback.onCropped(lastOutFile, null);
                                        } else {
                                            callback.onCropped(null, new RuntimeException("输出文件为空或不存在"));
                                        }
                                    } else {
                                        // The output arrived at another Uri: its content is copied
                                        // into lastOutFile or, if none, into a new file such as
                                        // cache/crop/crop_<millis>.png.
                                        File outFile = lastOutFile;
                                        if (outFile == null) {
                                            File outDir = new File(context.getCacheDir(), "crop");
                                            if (!outDir.exists()) outDir.mkdirs();
                                            outFile = new File(outDir, "crop_" + System.currentTimeMillis() + ".png");
                                            lastOutFile = outFile;
                                        }

                                        copyUriToFile(context, outUri, outFile);

                                        // A zero-length copy is thrown into the catch below, so
                                        // the caller gets an error instead of an empty file.
                                        if (outFile.length() == 0) {
                                            throw new RuntimeException("复制后的文件大小为 0");
                                        }
                                        callback.onCropped(outFile, null);
                                    }
                                } catch (Throwable t) {
                                    // Any failure from copying or checking, including the
                                    // zero-length case, is reported as an error.
                                    callback.onCropped(null, t);
                                }
                            } else {
                                callback.onCropped(null, new RuntimeException("裁剪完成但未获取到输出 Uri"));
                            }
                        } else {
                            callback.onCropped(null, new RuntimeException("裁剪结果为空"));
                        }
                    } else if (resultCode == 204 && data != null) {
                        CropImageView.CropResult resultData = CropImage.getActivityResult(data);
                        Exception ex = resultData != null ? resultData.getError() : null;
                        callback.onCropped(null, ex != null ? ex : new RuntimeException("裁剪失败"));
                    } else {
                        callback.onCropped(null, new RuntimeException("用户取消或裁剪失败"));
                    }

                    // 本轮结束后清空输出 Uri
                    lastOutUri = null;
                });
    }

    /**
     * 把 Uri 里的内容拷贝到目标文件，确保真正写完。
     */
    private static void copyUriToFile(Context ctx, Uri src, File dst) throws Exception {
        // The descriptor is opened read-only; a null descriptor fails with IllegalStateException
        // and nothing is copied.
        ParcelFileDescriptor pfd = ctx.getContentResolver().openFileDescriptor(src, "r");
        if (pfd == null) throw new IllegalStateException("openFileDescriptor returned null: " + src);
        try {
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor());
                 FileOutputStream fos = new FileOutputStream(dst)) {
                byte[] buf = new byte[8192];
                int n;
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                while ((n = fis.read(buf)) != -1) {
                    fos.write(buf, 0, n);
                }
                // The sync runs before the streams close, so length checks right after the copy
                // see the full data.
                fos.getFD().sync(); // 落盘
            }
        } finally {
            // 关闭描述符时的异常忽略
            try {
                // Closed in finally, so the descriptor is released even when the copy throws.
                pfd.close();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Declares no checked exceptions: a failed source copy is sent to the callback and the crop
     * activity is not launched.
     */
    public void startCrop(Uri sourceUri) {
        // === 1) 先把源图复制到 cache，保证 read 权限稳定
        File cacheDir = new File(context.getCacheDir(), "crop");
        if (!cacheDir.exists()) cacheDir.mkdirs();
        // The source copy is timestamped, e.g. src_<millis>.tmp, so repeated crops don't overwrite
        // each other.
        File srcCacheFile = new File(cacheDir, "src_" + System.currentTimeMillis() + ".tmp");

        try {
            copyUriToFile(context, sourceUri, srcCacheFile);
        } catch (Throwable t) {
            callback.onCropped(null, t);
            return;
        }

        // === 2) 用缓存文件的 content:// 做输入
        sourceUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                srcCacheFile
        );

        // === 3) 显式输出文件 + content:// Uri
        lastOutFile = new File(cacheDir, "crop_" + System.currentTimeMillis() + ".png");

        // lastOutFile and lastOutUri are set on every start, replacing any from an earlier crop.
        lastOutUri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileprovider",
                lastOutFile
        );

        // Fixes the crop to a 1:1 rectangle, resized to fit inside 640x640, saved as PNG at
        // quality 100 to lastOutUri, with rotation and flipping turned off.
        Intent intent = CropImage.activity(sourceUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.RECTANGLE)
                .setRequestedSize(640, 640, CropImageView.RequestSizeOptions.RESIZE_INSIDE)
                .setOutputCompressFormat(Bitmap.CompressFormat.PNG)
                .setOutputCompressQuality(100)
                .setOutputUri(lastOutUri)
                .setAllowRotation(false)
                .setAllowFlipping(false)
                .setCropMenuCropButtonTitle("确定")
                .setActivityMenuIconColor(0xFFB71C1C)
                .getIntent(context);

        // === 4) 给 Intent 配相同授权（跨进程必须）
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Grant flags cover the Intent's data and ClipData URIs; the ClipData here carries only
        // the cached source copy.
        intent.setClipData(ClipData.newUri(context.getContentResolver(), "src", sourceUri));

        // The result comes back to the handler registered in the constructor.
        launcher.launch(intent);
    }

    /**
     * Every call passes exactly one non-null argument: either the cropped file or the error.
     */
    public interface Callback {
        /**
         * @param croppedFile 已写满的 PNG（尺寸 ≤ 640）
         * @param error       非空表示失败
         */
        void onCropped(File croppedFile, Throwable error);
    }
}
