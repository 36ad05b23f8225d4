/*
 * Blurs bitmaps with RenderScript's intrinsic blur through a process-wide singleton. init must run
 * before getInstance, which throws until then. init builds the instance and one shared
 * RenderScript context, and every blur call reuses that context.
 */
package blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurKit {

    private static BlurKit instance;

    private static RenderScript renderScript;

    /**
     * Returns the singleton class instance
     */
    public static BlurKit getInstance() {
        if (instance == null) {
            throw new RuntimeException("BlurKit not initialized!");
        }
        return instance;
    }

    /**
     * Creates the singleton and its RenderScript context once
     */
    public static void init(Context context) {
        // Any later init call returns here, even with a different Context, so the first context
        // stays in use.
        if (instance != null) {
            return;
        }
        instance = new BlurKit();
        renderScript = RenderScript.create(context);
    }

    /**
     * Blurs the bitmap in place and returns it
     */
    public Bitmap blur(Bitmap bitmap, int radius) {
        Bitmap bitmapCopy = bitmap;
        final Allocation input = Allocation.createFromBitmap(renderScript, bitmapCopy);
        final Allocation output = Allocation.createTyped(renderScript, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25; setRadius throws for values
        // outside that range.
        script.setRadius(radius);
        script.setInput(input);
        script.forEach(output);
        // The result is copied into the bitmap that was passed in, so its pixels are overwritten
        // and the returned object is that same bitmap.
        output.copyTo(bitmapCopy);
        return bitmapCopy;
    }

}
