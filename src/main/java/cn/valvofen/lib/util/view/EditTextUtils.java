/*
 * Reformats the text of an edit field as a phone number grouped 3-4-4 with single spaces, so
 * "13812345678" becomes "138 1234 5678", and moves the cursor so it stays next to the characters
 * just edited. The start, before and count arguments describe the latest edit and only steer the
 * cursor, not the formatting.
 */
package cn.valvofen.lib.util.view;

import android.widget.EditText;

/**
 * <p> Description 编辑框相关的工具类
 */

public class EditTextUtils {


    /**
     * <p> 方法描述: 对手机号码按 3 4 4 位分段格式化
     */
    public static void formatterPhone(EditText editText, CharSequence s, int start, int before, int count) {

        try {

            if (s == null || s.length() == 0) {
                return;
            }

            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < s.length(); i++) {
                // Spaces are dropped except at index 3 or 8 of the source, the two gap positions,
                // so "1 38" loses its space and becomes "138".
                if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                    continue;
                }
                sb.append(s.charAt(i));
                // When a fourth or ninth character lands, a space is put before it, so "1381"
                // becomes "138 1".
                if ((sb.length() == 4 || sb.length() == 9)) {
                    char c = sb.charAt(sb.length() - 1);
                    if (c != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
            if (!sb.toString().equals(s.toString())) {
                // The cursor goes after the edited text; for a single character, one further when a
                // space was added there, one back when a deletion hit a space.
                int index = start + 1;
                if (count > 1) {
                    int digits = 0;
                    // For a paste, count the digits up to the end of the inserted text, then walk
                    // the new text until just past that many digits.
                    for (int i = 0; i < start + count && i < s.length(); i++) {
                        if (s.charAt(i) != ' ') {
                            digits++;
                        }
                    }
                    index = 0;
                    while (index < sb.length() && digits > 0) {
                        if (sb.charAt(index) != ' ') {
                            digits--;
                        }
                        index++;
                    }
                } else if (sb.charAt(start) == ' ') {
                    if (before == 0) {
                        index++;
                    } else {
                        index--;
                    }
                } else {
                    if (before == 1) {
                        index--;
                    }
                }

                editText.setText(sb.toString());
                editText.setSelection(index);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
