/*
 * Sends the crop result to the page by running lib.stamp.onStampCropCallback with the URL and the
 * error message as two single-quoted string literals. Each value is escaped first so that it stays
 * inside its literal; a null value becomes an empty string.
 */
package cn.valvofen.android.stamp;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

public class StampCropJSMethod extends SimpleJSMethod {

    public void onStampCropCallback(String imageUrl, String errorMsg) {
        executeScript("lib.stamp.onStampCropCallback('%s','%s');", escapeJsString(imageUrl), escapeJsString(errorMsg));
    }

    private static String escapeJsString(String value) {
        if (value == null) {
            return "";
        }
        // Sixteen extra chars of capacity leave room for a few escapes before the builder grows.
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default:
                    if (c < 0x20) {
                        sb.append(String.format("\\u%04X", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }
}
