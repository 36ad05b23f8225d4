/*
 * Input checks for e-mail address, phone number, check code and password, helpers that show a
 * toast when a value is empty, and setters for a view's text, colour and visibility. The e-mail
 * and password checks need the whole value to match a pattern, while the phone and code checks go
 * by length and first digit only. The view setters return quietly when given a null view.
 */
package cn.valvofen.lib.util.text;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.valvofen.lib.util.view.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

    /**
     * Used with matches(), so the whole value must fit. The local part and domain start and end
     * with a letter or digit. Single "-", "_", "." or "~" marks are allowed inside the local part,
     * and single "-" or "." marks inside the domain. The last label is 2 to 4 letters.
     */
    private static final String REGEX_EMAIL = "^[0-9a-zA-Z]([-_.~]?[0-9a-zA-Z])*@[0-9a-zA-Z]([-.]?[0-9a-zA-Z])*\\.[a-zA-Z]{2,4}$";
    /**
     * With matches() the whole value must be 6 to 12 ASCII letters or digits, the same rule as
     * StringUtils.matchPwd.
     */
    private static final String REGEX_PWD = "[a-zA-Z0-9]{6,12}";

    /**
     * 检查字符串是否非空
     *
     * @param context
     * @param value
     * @param msgResId 显示错误信息
     * @return true字符串非空
     */
    public static boolean checkError(Context context, String value, String msgResId) {
        // Returns the opposite of checkNull: true when the value has text. When it is empty, the
        // given string is shown as the toast and false is returned.
        if (isEmpty(value)) {
            ToastUtils.showToast(context, msgResId, false);
        } else {
            return true;
        }
        return false;

    }

    /**
     * 检查文本是否非空
     *
     * @param context
     * @param value
     * @param msgResId 显示错误信息资源ID
     * @return true字符串空
     */
    public static boolean checkNull(Context context, String value, int msgResId) {
        // Resolves the resource to text and hands off to the String overload.
        String msg = context.getString(msgResId);
        return checkNull(context, value, msg);
    }

    public static boolean isEmail(String value) {
        return matcher(REGEX_EMAIL, value);
    }

    public static boolean isEmpty(CharSequence value) {
        return android.text.TextUtils.isEmpty(value);
    }

    public static boolean isPhone(String value) {
        if (!isEmpty(value)) {
            // Spaces are removed before counting, so "138 0000 0000" passes as 11 characters
            // starting with "1"; no other character is checked.
            value = value.replace(" ", "");
            if (value.length() != 11) {
                return false;
            }

            if (!value.startsWith("1")) {//目前只判断了是否为1开头
                return false;
            }
            return true;
        }
        return false;
    }

    public static boolean isPhoneCheckCode(String value) {
        if (!isEmpty(value)) {
            // Only the length is checked, so any four characters pass.
            return value.length() == 4;
        }
        return false;
    }

    private static boolean matcher(String regex, String value) {
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(value);
        boolean rs = matcher.matches();
        return rs;
    }

    public static boolean passwordIsValid(String value) {
        return matcher(REGEX_PWD, value);
    }

    public static String replaceBr(String value) {
        try {
            if (!TextUtils.isEmpty(value)) {
                // Only the exact lowercase "<br/>" form becomes a newline, so "<br>" and "<BR/>"
                // stay as they are.
                if (value.indexOf("<br/>") != -1) {
                    value = value.replaceAll("<br/>", "\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static void setColor(Context context, TextView targetView, int res) {
        if (context == null) {
            return;
        }
        if (targetView == null) {
            return;
        }
        // A failed lookup leaves color at 0, and 0 skips setTextColor, so the view keeps its
        // current colour. A resource that resolves to 0 is skipped in the same way.
        int color = 0;
        try {
            color = ContextCompat.getColor(context, res);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (color != 0) {
            targetView.setTextColor(color);
        }
    }

    public static void setText(TextView targetView, int resId) {
        if (targetView == null) {
            return;
        }
        try {
            Context context = targetView.getContext();
            String text = context.getString(resId);
            setText(targetView, text);
        } catch (Exception e) {
            // When the resource cannot be resolved, the id number itself is shown as the text.
            setText(targetView, resId + "");
            e.printStackTrace();
        }
    }

    public static void setTextColor(Context context, TextView targetView, int res) {
        if (targetView != null) {
            // Unlike setColor, this neither catches a failed lookup nor checks the context.
            targetView.setTextColor(ContextCompat.getColor(context, res));
        }
    }

    public static void setVisibility(TextView targetView, CharSequence value) {
        if (targetView == null) {
            return;
        }
        // Uses GONE rather than INVISIBLE, so an empty label takes no layout space.
        targetView.setVisibility(isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    /**
     * 检查文本是否非空
     *
     * @param context
     * @param value
     * @param msg     显示错误信息
     * @return true字符串空
     */
    public static boolean checkNull(Context context, String value, String msg) {
        if (isEmpty(value)) {
            ToastUtils.showToast(context, msg, false);
            return true;
        } else {
            return false;
        }

    }

    public static void setVisibility(View targetView, CharSequence value) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(isEmpty(value) ? View.GONE : View.VISIBLE);
    }

    public static void setVisibility(View targetView, boolean value) {
        if (targetView == null) {
            return;
        }
        targetView.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    public static void setText(TextView targetView, CharSequence value) {
        if (targetView == null) {
            return;
        }
        targetView.setText(value);
    }

}
