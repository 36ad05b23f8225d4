package cn.valvofen.android.seal;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 印章图片工具类
 */
public class SealBitmapUtils {

    /**
     * PNG 转 Base64，用于上传印章（imageBase64）。Plain Base64 on one line, with no data-URI prefix.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }
}
