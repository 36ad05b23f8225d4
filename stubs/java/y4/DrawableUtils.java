/*
 * Stands in for the Aliyun face SDK's drawable helper (obfuscated package y4, not served): an image
 * view shows the drawable, any other view takes it as its background; null changes nothing.
 */
package y4;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class DrawableUtils {
    public static void applyDrawable(View view, Drawable drawable) {
        if (view == null || drawable == null) {
            return;
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(drawable);
        } else {
            view.setBackground(drawable);
        }
    }
}
