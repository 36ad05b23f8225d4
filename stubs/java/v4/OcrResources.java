/*
 * Stands in for the Aliyun face SDK's custom pictures and icons of its OCR pages (obfuscated
 * package v4, not served): the host app sets none here, so each is null and the layouts' own are
 * shown; the colours are DocConfig's.
 */
package v4;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.veldavan.face.ocr.ui.custom.DocConfig;

public class OcrResources {
    private static final DocConfig DOC_CONFIG = new DocConfig();

    public static DocConfig getDocConfig() {
        return DOC_CONFIG;
    }

    public static Bitmap getIdentityErrorImage() { return null; }
    public static Bitmap getTakeRequireImage() { return null; }
    public static Bitmap getIdentityErrorCloseImage() { return null; }
    public static Bitmap getTakeRequireCloseImage() { return null; }
    public static Bitmap getLivenessGuideImage() { return null; }
    public static Drawable getStageCurrentIcon() { return null; }
    public static Drawable getStagePendingIcon() { return null; }
    public static Drawable getStageFinishIcon() { return null; }
    public static Drawable getCleanIcon() { return null; }
    public static Drawable getNoticeIcon() { return null; }
}
