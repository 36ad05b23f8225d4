/*
 * Stands in for the Aliyun face SDK's picture helper (obfuscated package h5, not served): cuts the
 * part of the picture inside the frame, kept within the picture.
 */
package h5;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {
    public static Bitmap cropBitmap(Bitmap bitmap, RectF rect) {
        Rect r = new Rect();
        rect.round(r);
        if (bitmap == null || !r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, r.left, r.top, r.width(), r.height());
    }
}
