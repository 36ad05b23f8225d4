/*
 * Stand-in for Android-Image-Cropper's crop screen (not served by any registry): it crops the
 * centre of the source image to the requested aspect ratio, scales it down inside the requested
 * size (RESIZE_INSIDE), writes it to the output Uri in the requested format and answers RESULT_OK
 * with the result, or CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE with the error.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent result = new Intent();
        try {
            Uri output = in.getParcelableExtra("outputUri");
            write(crop(in), in, output);
            setResult(RESULT_OK, result.putExtra(CropImage.EXTRA_RESULT_URI, output));
        } catch (Exception e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result.putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        }
        finish();
    }

    private Bitmap crop(Intent in) throws Exception {
        Bitmap source;
        try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
            source = BitmapFactory.decodeStream(is);
        }
        if (source == null) {
            throw new IllegalArgumentException("无法读取图片");
        }
        int w = source.getWidth(), h = source.getHeight();
        int rx = in.getIntExtra("aspectRatioX", 0), ry = in.getIntExtra("aspectRatioY", 0);
        if (rx > 0 && ry > 0) {
            // the largest rectangle of that ratio, centred
            if ((long) w * ry > (long) h * rx) {
                w = h * rx / ry;
            } else {
                h = w * ry / rx;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
        int maxW = in.getIntExtra("requestedWidth", 0), maxH = in.getIntExtra("requestedHeight", 0);
        if (in.hasExtra("requestSizeOptions") && maxW > 0 && maxH > 0 && (w > maxW || h > maxH)) {
            float scale = Math.min((float) maxW / w, (float) maxH / h);
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
        }
        return cropped;
    }

    private void write(Bitmap bitmap, Intent in, Uri output) throws Exception {
        Bitmap.CompressFormat format = (Bitmap.CompressFormat) in.getSerializableExtra("outputCompressFormat");
        try (OutputStream os = getContentResolver().openOutputStream(output)) {
            if (os == null || !bitmap.compress(format != null ? format : Bitmap.CompressFormat.JPEG,
                    in.getIntExtra("outputCompressQuality", 90), os)) {
                throw new IllegalStateException("无法写入裁剪结果: " + output);
            }
        }
    }
}
