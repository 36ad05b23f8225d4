/*
 * Builds styled CharSequences for TextViews by attaching TextAppearanceSpans that set a colour
 * from a colour resource and a pixel size from a dimension resource, either fixed or
 * caller-supplied. The public builders wrap a plain string, or join a label and a price with one
 * space and style each part separately, striking through the price.
 */
package cn.valvofen.lib.util.string;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.core.content.ContextCompat;

import cn.valvofen.lib.util.text.TextUtils;

import app.res.DimenIds;

public class SpannableStringUtils {

    /**
     * Every span from this helper uses normal weight and the fixed DimenIds.text_size_second size;
     * only the colour varies, resolved as a ColorStateList so state-dependent colour resources
     * keep working.
     */
    private static TextAppearanceSpan createTextSpan(Context context, int colorId) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
        // 第一个参数（family）：字体名称family，比如”sans”,”serif”,”monospace”。设置为null的话，可设为默认值；
        // 第二个参数（style）：字体样式结构体; 第三个参数（size）：字体大小；第四个参数（color）：字体颜色;
        // 第五个参数（linkColor）：字体链接颜色
        return new TextAppearanceSpan(null,
                Typeface.NORMAL, context.getResources().getDimensionPixelSize(DimenIds.text_size_second), colorStateList, null);
    }

    /**
     * 创建字体颜色（加粗）
     */
    public static TextAppearanceSpan createBoldTextSpan(Context context, @ColorRes int colorId, @DimenRes int sizeId) {
        // Same as the sized createTextSpan overload except for bold weight; the size resource is
        // converted to whole pixels by getDimensionPixelSize.
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
        return new TextAppearanceSpan(null,
                Typeface.BOLD, context.getResources().getDimensionPixelSize(sizeId), colorStateList, null);
    }

    public static TextAppearanceSpan createTextSpan(Context context, @ColorRes int colorId, @DimenRes int sizeId) {
        ColorStateList colorStateList = ContextCompat.getColorStateList(context, colorId);
        return new TextAppearanceSpan(null, Typeface.NORMAL,
                context.getResources().getDimensionPixelSize(sizeId), colorStateList, null);
    }

    /**
     * 直接用color的Id
     * 后续不需要其他属性 就用这个
     */
    public static CharSequence createTextColor(Context context, String string, @ColorRes int colorId) {
        // Stays null when TextUtils.isEmpty reports the input empty, so callers get null rather
        // than an empty styled string.
        SpannableStringBuilder spannableStringBuilder = null;
        if(!TextUtils.isEmpty(string)){
            spannableStringBuilder = new SpannableStringBuilder(string);
            // SPAN_EXCLUSIVE_INCLUSIVE makes text appended at the end of the builder pick up the
            // same colour and size.
            spannableStringBuilder.setSpan(createTextSpan(context, colorId), 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return spannableStringBuilder;
    }

    public static CharSequence createPromotionStyle(Context context, String string, String price, @ColorRes int firstColorId, @ColorRes int secondColorId) {
        SpannableStringBuilder spannableStringBuilder = null;
            // For string "Sale" and price "9.9", text is "Sale 9.9": the label covers indices 0–4,
            // index 4 is the unstyled space, and the price covers 5–8.
            String text = string + " " + price;
            spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(createTextSpan(context, firstColorId), 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(createTextSpan(context, secondColorId), string.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // The strikethrough uses EXCLUSIVE_EXCLUSIVE, so text appended after the price is not
            // struck, while the colour span before it does extend.
            spannableStringBuilder.setSpan(new StrikethroughSpan(), string.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }

    /**
     * Takes size resources per part instead of the fixed second-level size; the span ranges match
     * the other overload.
     */
    public static CharSequence createPromotionStyle(Context context, String string, String price, @ColorRes int firstColorId, @ColorRes int secondColorId, int firstSizeId, int secondSizeId) {
        SpannableStringBuilder spannableStringBuilder = null;
            String text = string + " " + price;
            spannableStringBuilder = new SpannableStringBuilder(text);
            spannableStringBuilder.setSpan(createTextSpan(context, firstColorId, firstSizeId), 0, string.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(createTextSpan(context, secondColorId, secondSizeId), string.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableStringBuilder.setSpan(new StrikethroughSpan(), string.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringBuilder;
    }
}
