/*
 * Blends two ARGB colours channel by channel at fraction f, with getNewColorByStartEndColor first
 * resolving both colours from resource ids.
 */
package cn.valvofen.lib.util.color;

import android.content.Context;

public class ColorUtil {

    public static int getNewColorByStartEndColor(Context context, float f, int i, int i2) {
        return evaluate(f, context.getResources().getColor(i), context.getResources().getColor(i2));
    }

    public static int evaluate(float f, int i, int i2) {
        int i3 = (i >> 24) & 0xff;
        int i4 = (i >> 16) & 0xff;
        int i5 = (i >> 8) & 0xff;
        int i6 = i & 0xff;
        // Alpha, red, green and blue each move from the start value toward the end value by f
        // times their difference, truncated to an int. For example, red going from 0 to 255 at f =
        // 0.5 becomes 127.
        return (i3 + ((int) (f * ((float) ((((i2 >> 24) & 0xff) - i3)))))) << 24 |
                (i4 + ((int) (f * ((float) ((((i2 >> 16) & 0xff) - i4)))))) << 16 |
                (i5 + ((int) (f * ((float) ((((i2 >> 8) & 0xff) - i5)))))) << 8 |
                (((int) ((((float) ((i2 & 0xff) - i6)) * f))) + i6);
    }
}
