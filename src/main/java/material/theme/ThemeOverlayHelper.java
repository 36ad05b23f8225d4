/*
 * Creates a context for a view that carries the material theme overlay found in its attributes or
 * default style. When an overlay is set, the context is wrapped in a ContextThemeWrapper with that
 * overlay, and the view's own theme attribute is then applied on top. The input context comes back
 * unchanged when no overlay is set or it already wraps the same overlay.
 */
package material.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.res2.AppAttr;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlayHelper {
   // 16842752 is android.R.attr.theme
   private static final int[] themeAttrs = new int[]{16842752, AppAttr.theme};
   /**
    * Holds one attribute, so the overlay is always read at index 0.
    */
   private static final int[] overlayAttrs = new int[]{AppAttr.materialThemeOverlay};

   // Prefers android:theme, falls back to the app theme attribute.
   private static int resolveThemeRes(Context context, AttributeSet attrs) {
      TypedArray array = context.obtainStyledAttributes(attrs, themeAttrs);
      // A result of 0 means the attribute is unset.
      int androidTheme = array.getResourceId(0, 0);
      int appTheme = array.getResourceId(1, 0);
      array.recycle();
      if (androidTheme != 0) {
         appTheme = androidTheme;
      }

      return appTheme;
   }

   private static int resolveOverlayRes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      // Passing defStyleAttr and defStyleRes lets an overlay come from the view's default style as
      // well as from its XML attributes.
      TypedArray array = context.obtainStyledAttributes(attrs, overlayAttrs, defStyleAttr, defStyleRes);
      int overlayRes = array.getResourceId(0, 0);
      array.recycle();
      return overlayRes;
   }

   public static Context createThemedContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      int overlayRes = resolveOverlayRes(context, attrs, defStyleAttr, defStyleRes);
      boolean alreadyThemed;
      // An existing ContextThemeWrapper that already carries this overlay is reused, so nesting
      // views with the same overlay does not stack identical wrappers.
      if (context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == overlayRes) {
         alreadyThemed = true;
      } else {
         alreadyThemed = false;
      }

      Object result = context;
      // A resource id of 0 means no overlay was found, so no wrapper is made.
      if (overlayRes != 0) {
         if (!alreadyThemed) {
            result = new ContextThemeWrapper(context, overlayRes);
            // The theme is applied with force true after the overlay, so values from an explicit
            // android:theme or app theme override those of the overlay.
            int themeRes = resolveThemeRes(context, attrs);
            if (themeRes != 0) {
               ((ContextThemeWrapper)result).getTheme().applyStyle(themeRes, true);
            }
         }
      }

      return (Context)result;
   }
}
