/*
 * Sends the results of native certificate, PIN, encryption, decryption and signature operations
 * back to the web page. It builds a call to a function under lib.security and passes it to the
 * inherited executeScript. Every method that takes a message first passes it through
 * StringUtils.replaceJSWord. Other free-form strings and JSON text go through escapeJS. Booleans
 * and ints are written unquoted, and strings are placed inside single quotes. Lists are first
 * turned into JSON with JsonUtil, so the page receives them as one string argument. The class
 * keeps no state of its own, so the methods can be called in any order.
 */
package cn.valvofen.lib.security.jsmethod;

import cn.valvofen.lib.security.model.DecryptResult;
import cn.valvofen.lib.security.model.js.GetCertStatusResult;
import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

import java.util.List;

public class SecurityJSMethod extends SimpleJSMethod {

    public void onApplyCertComplete(boolean result, String message, @Optional String caOrderId, String data) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onApplyCertCallback(%s, '%s', '%s', '%s');", result, message, escapeJS(caOrderId), escapeJS(data));
    }

    /**
     * Makes a value fit inside a single-quoted JavaScript string literal by putting a backslash
     * before backslashes, both quote marks, CR and LF, and the two Unicode line separators. For
     * example, it's\ok becomes it\'s\\ok. Each input character is handled exactly once, so
     * inserted backslashes are never escaped a second time, and null is passed through as null.
     */
    private static String escapeJS(String value) {
        if (value == null) {
            return null;
        }
        // The builder starts at the input length and grows when escapes make the output longer.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                // U+2028 and U+2029 are line terminators to JavaScript parsers, so leaving them
                // raw could split the literal across lines.
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                // All other characters, including tabs and other control characters, are copied
                // unchanged.
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void onAuthCACallback(boolean result, String message, String data) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onAuthCACallback(%s, '%s', '%s');", result, message, escapeJS(data));
    }

    public void onBackupUserKeyCallback(boolean result, String message, String caOrderId) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onBackupUserKeyCallback(%s, '%s', '%s');", result, message, escapeJS(caOrderId));
    }

    /**
     * The results list becomes JSON array text. escapeJS then turns its double quotes into \", so
     * the single-quoted argument reads back on the page as the same JSON.
     */
    public void onBatchDecryptDatasCallback(boolean result, String message, List<DecryptResult> decryptResults, String data) {
        message = StringUtils.replaceJSWord(message);
        String json = JsonUtil.toJSONString(decryptResults);
        executeScript("lib.security.onBatchDecryptDatasCallback(%s, '%s', '%s', '%s');", result, message, escapeJS(json), escapeJS(data));
    }

    /**
     * This callback has no result flag or message; the page gets the whole outcome as one JSON
     * string.
     */
    public void onBatchDecryptDigitalEnvelopeAndDataCallback(List<cn.valvofen.lib.security.SecurityManager.BatchDecryptResult> resultList) {
        String json = JsonUtil.toJSONString(resultList);
        executeScript("lib.security.onBatchDecryptDigitalEnvelopeAndDataCallback('%s');", escapeJS(json));
    }

    public void onCreateApplyCertOrderCallback(String caOrderId, String message) {
        message = StringUtils.replaceJSWord(message);
        // The order ID comes first and the message second here, unlike the callbacks that lead
        // with a boolean result.
        executeScript("lib.security.onCreateApplyCertOrderCallback('%s', '%s');", escapeJS(caOrderId), message);
    }

    public void onCreateUpdateCertDateOrderCallback(String caOrderId, String message) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onCreateUpdateCertDateOrderCallback('%s', '%s');", escapeJS(caOrderId), message);
    }

    public void onDecryptDigitalEnvelopeAndDataCallback(boolean result, String message, String encData, String data) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onDecryptDigitalEnvelopeAndDataCallback(%s, '%s', '%s', '%s');", result, message, escapeJS(encData), escapeJS(data));
    }

    public void onEncDataCallback(boolean result, String message, String encData, String data) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onEncDataCallback(%s, '%s', '%s', '%s');", result, message, escapeJS(encData), escapeJS(data));
    }

    /**
     * signCertStatus is an int written unquoted, so the page receives a number rather than a
     * string as the first argument.
     */
    public void onGetLocalUserKeyCallback(int signCertStatus, String message, String data, String data1) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onGetLocalUserKeyCallback(%s, '%s', '%s', '%s');", signCertStatus, message, escapeJS(data), escapeJS(data1));
    }

    /**
     * resetCertPin goes last and unquoted, so the page receives a boolean literal after three
     * quoted strings.
     */
    public void onPinCreateCompleteCallback(String caOrderId, String message, String straPassword, boolean resetCertPin) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onPinCreateCompleteCallback('%s', '%s', '%s', %s);", escapeJS(caOrderId), message, escapeJS(straPassword), resetCertPin);
    }

    public void onPinInputCompleteCallback(String caOrderId, String message, String straPassword) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onPinInputCompleteCallback('%s', '%s', '%s');", escapeJS(caOrderId), message, escapeJS(straPassword));
    }

    public void onPrivateKeyDecryptDataCallback(boolean result, String message, String data, String data1) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onPrivateKeyDecryptDataCallback(%s, '%s', '%s', '%s');", result, message, escapeJS(data), escapeJS(data1));
    }

    /**
     * The whole status list is passed as one JSON string argument, escaped the same way as the
     * batch decrypt results.
     */
    public void onQueryCertStatusCallback(List<GetCertStatusResult> result) {
        String json = JsonUtil.toJSONString(result);
        executeScript("lib.security.onQueryCertStatusCallback('%s');", escapeJS(json));
    }

    public void onRestoreUserKeyCallback(boolean result, String message, String ticketId) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onRestoreUserKeyCallback(%s, '%s', '%s');", result, message, escapeJS(ticketId));
    }

    public void onSendRestoreUserKeyCodeCallback(boolean result, String message, String ticketId) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onSendRestoreUserKeyCodeCallback(%s, '%s', '%s');", result, message, escapeJS(ticketId));
    }

    public void onSignatureComplete(boolean result, String message, String data) {
        message = StringUtils.replaceJSWord(message);
        // The Java method is onSignatureComplete but the script calls onSignatureCallback; rename
        // both sides together.
        executeScript("lib.security.onSignatureCallback(%s, '%s', '%s');", result, message, escapeJS(data));
    }

    public void onUpdateCertDateComplete(boolean result, String message) {
        message = StringUtils.replaceJSWord(message);
        // Only the result and message are sent; this callback has no data argument.
        executeScript("lib.security.onUpdateCertDateCallback(%s, '%s');", result, message);
    }

    public void onVerifySignatureCallback(boolean result, String message, String data) {
        message = StringUtils.replaceJSWord(message);
        executeScript("lib.security.onVerifySignatureCallback(%s, '%s', '%s');", result, message, escapeJS(data));
    }
}
