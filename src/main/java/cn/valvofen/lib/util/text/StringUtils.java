/*
 * Static string helpers for building and reading URL query strings, pulling patterns (URLs,
 * 32-character tokens, trailing numbers) out of text, escaping text for single-quoted script
 * literals, and converting between characters and backslash-u escape text. Query reading starts in
 * getQueryParams, which splits the part after "?" on "&" and passes each piece to appendKeyValue,
 * which decodes it into a shared map. The escape converters work as a pair: unicodeStr2String
 * finds each escape and hands it to the private unicode2String. No method keeps state, and each
 * regex is compiled anew on every call.
 */
package cn.valvofen.lib.util.text;

import android.net.Uri;

import cn.valvofen.lib.util.number.NumberUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static String addTimeStamp(String pUrl) {
        long timeStamp = System.currentTimeMillis();
        if (pUrl.startsWith("http")) {
            if (pUrl.contains("?")) {
                pUrl = append(pUrl, "&timeStamp=", String
                        .valueOf(timeStamp));
            } else {
                pUrl = append(pUrl, "?timeStamp=", String
                        .valueOf(timeStamp));
            }
        }
        return pUrl;
    }

    /**
     * Joins the pieces in order. A null or zero-length array gives null rather than "", while
     * StringBuilder appends a null element as the text "null".
     */
    public static String append(String... args) {
        if (args == null || args.length <= 0) {
            return null;
        }
        StringBuilder suBuilder = new StringBuilder();
        for (String s : args) {
            suBuilder.append(s);
        }
        String result = suBuilder.toString();
        suBuilder.setLength(0);
        return result;
    }

    /**
     * Splits at the first "=", so "a=b=c" stores key "a" with value "b=c". Both sides must be
     * non-empty, so "=x" and "a=" are dropped. The value is URL-decoded as UTF-8, with "+"
     * becoming a space. A later duplicate key overwrites an earlier one, and a decoding exception
     * is printed and that pair skipped.
     */
    public static void appendKeyValue(String pAppendSub, Map<String, String> pResults) {
        int separatorIndex = pAppendSub.indexOf("=");
        String key = null;
        String value = null;
        if (separatorIndex > 0 && (separatorIndex + 1) < pAppendSub.length()) {
            key = pAppendSub.substring(0, separatorIndex);
            value = pAppendSub.substring(separatorIndex + 1, pAppendSub.length());
        }
        if (key != null && value != null) {
            try {
                String decode = URLDecoder.decode(value, "UTF-8");
                pResults.put(key, decode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Chooses the joiner the same way as addTimeStamp and inserts key and value as given, without
     * encoding. A null or empty URL gives null.
     */
    public static String appendParams(String pUrl, String pParamsKey, String pParamsValue) {
        if (isEmpty(pUrl)) {
            return null;
        }
        if (pUrl.contains("?")) {
            return append(pUrl, "&", pParamsKey, "=", pParamsValue);
        } else {
            return append(pUrl, "?", pParamsKey, "=", pParamsValue);
        }
    }

    /**
     * Returns the first run of 32 characters drawn from lowercase letters and digits anywhere in
     * data, or null. The pattern needs no word boundary, so a longer run gives its first 32
     * characters.
     */
    public static String findMD5(String data) {
        Pattern urlPattern = Pattern
                .compile("[a-z0-9]{32}");
        Matcher checker = urlPattern.matcher(data);
        while (checker.find()) {
            String urlStr = checker.group();
            return urlStr;
        }
        return null;
    }

    /**
     * The name must follow the start of the text, "?", "&" or "#", and the value runs to the next
     * "&" or the end, so findText("p?id=7&x=1", "id") returns "7". Only the first match is used,
     * and it is URL-decoded.
     */
    public static String findText(String pURL, String pParamsName) {
        Pattern pattern = Pattern.compile("(?:^|[?&#])" + pParamsName + "=([^&]*)(&|$)");
        Matcher matcher = pattern.matcher(pURL);
        while (matcher.find()) {
            // The pattern has two groups, so this check passes for every match; group 1 holds the
            // value.
            if (matcher.groupCount() >= 2) {
                String groupStr = matcher.group(1);
                if (groupStr != null) {
                    try {
                        groupStr = URLDecoder.decode(groupStr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                return groupStr;
            }
        }
        return null;
    }

    /**
     * Takes the first http, https, ftp or file URL in the text. The last character may not be ".",
     * ",", ";", ":", "!" or "?", so sentence punctuation right after a link is left out.
     */
    public static String findUrl(String pData) {
        Pattern urlPattern = Pattern
                .compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
        Matcher checker = urlPattern.matcher(pData);
        while (checker.find()) {
            String urlStr = checker.group();
            return urlStr;
        }
        return null;
    }

    /**
     * Makes sure the prefix ends with "/" so the number has to be a whole path segment: prefix
     * "/item" becomes "/item/", which matches the path "/item/12_3.html" but not "/item12".
     */
    public static boolean findUrlPathEndNumber(Uri url, String pUrl) {
        if (!pUrl.endsWith("/")) {
            pUrl += "/";
        }
        return findUrlPathEndNumberWithoutSlash(url, pUrl);
    }

    /**
     * The path must be the prefix, then one or more digits, then any number of "_digits" groups
     * and an optional html ending, as in "/item/12" or "/item/12_3_4". A null Uri or a null path
     * gives false.
     */
    public static boolean findUrlPathEndNumberWithoutSlash(Uri url, String pUrl) {
        String regex = "^" + pUrl + "\\d+(_\\d+){0,}(.html){0,1}$";
        if (url != null) {
            String path = url.getPath();
            if (path != null) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(path);
                while (matcher.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static String formateDouble(double fNum) {
        return NumberUtils.getPrice(fNum);
    }

    public static Map<String, String> getQueryParams(String pUrl) {
        if (isEmpty(pUrl)) {
            return new HashMap<String, String>();
        }
        int separatorIndex = pUrl.indexOf("?");
        String sub = null;
        if (separatorIndex > 0 && (separatorIndex + 1) < pUrl.length()) {
            sub = pUrl.substring(separatorIndex + 1, pUrl.length());
        }

        if (sub != null) {
            Map<String, String> params = new HashMap<String, String>();
            String[] split = sub.split("&");
            if (split != null && split.length > 0) {
                for (String appendSub : split) {
                    appendKeyValue(appendSub, params);
                }
            } else {
                appendKeyValue(sub, params);
            }
            return params;
        }
        return new HashMap<String, String>();
    }

    public static boolean isBlank(String cs) {
        return !isNotBlank(cs);
    }

    public static boolean isEmpty(final CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    /**
     * trim removes every character up to and including space, so null, "" and "  " all count as
     * blank.
     */
    public static boolean isNotBlank(String cs) {
        return cs != null && cs.trim().length() > 0;
    }

    public static boolean isNotEmpty(final CharSequence cs) {
        return !isEmpty(cs);
    }

    /**
     * The whole string must be 6 to 12 ASCII letters or digits. On a match the input itself is
     * returned; otherwise the result is null.
     */
    public static String matchPwd(String data) {
        Pattern urlPattern = Pattern
                .compile("^[a-zA-Z0-9]{6,12}+$");
        Matcher checker = urlPattern.matcher(data);
        while (checker.find()) {
            String urlStr = checker.group();
            return urlStr;
        }
        return null;
    }

    /**
     * Returns the run of digits at the very end, so "abc/42" gives "42". A string that does not
     * end in a digit gives null.
     */
    private static java.lang.String pathLastValue(String pPath) {
        Pattern pattern = Pattern.compile("\\d+$");
        String result = null;
        Matcher matcher = pattern.matcher(pPath);
        while (matcher.find()) {
            result = matcher.group();
            return result;
        }
        return null;
    }

    /**
     * Removes every apostrophe outright, whereas escapeJSWord keeps apostrophes and escapes them.
     */
    public static String replaceJSWord(String pStr) {
        if (isNotEmpty(pStr)) {
            pStr = pStr.replace("'", "");
        }
        return pStr;
    }

    /**
     * Escapes backslashes and apostrophes, so the text stays whole inside a single-quoted script
     * literal. Null and empty input are returned as given.
     */
    public static String escapeJSWord(String pStr) {
        if (isNotEmpty(pStr)) {
            // Backslashes are doubled first. In the other order, the backslash added before each
            // apostrophe would be doubled as well, and the quote would then end the literal.
            pStr = pStr.replace("\\", "\\\\").replace("'", "\\'");
        }
        return pStr;
    }

    /**
     * Each UTF-16 char becomes a backslash, a "u" and its code in lowercase hex padded to four
     * digits, so "A" (0x41) gives "41", padded to "0041". A character outside the basic plane
     * comes out as two escapes, one per surrogate. A null string throws.
     */
    public static String string2Unicode(String string) {
        StringBuilder unicode = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            unicode.append("\\u");
            String hex = Integer.toHexString(string.charAt(i));
            if (hex.length() < 4) {
                int size = 4 - hex.length();
                for (int j = 0; j < size; j++) {
                    unicode.append("0");
                }
            }
            unicode.append(hex);
        }
        return (unicode.toString());
    }

    /**
     * Uses the default locale of the device.
     */
    public static String toUpperCase(String pStr) {
        if (isNotEmpty(pStr)) {
            pStr = pStr.toUpperCase();
        }
        return pStr;
    }

    private static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        // Splitting on the escape marker leaves the text before the first marker at index 0, which
        // the loop skips. Every later piece must be pure hex, or parseInt throws.
        // unicodeStr2String passes in only a single matched escape, which gives exactly one char.
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            int data = Integer.parseInt(hex[i], 16);
            string.append((char) data);
        }
        return string.toString();
    }

    /**
     * Copies the text between matches and swaps each escape of one to four hex digits for its
     * char, so "x", then the escape for 0041, then "y" becomes "xAy". EndPos marks where the last
     * escape ended, so the tail after it is appended only once. Text without escapes comes back
     * unchanged.
     */
    public static String unicodeStr2String(String unicodeStr) {
        int Length = unicodeStr.length();
        Pattern pPattern = Pattern.compile("\\\\u[a-f0-9A-F]{1,4}");
        Matcher pMatcher = pPattern.matcher(unicodeStr);
        int BeginPos = 0;
        int EndPos = 0;
        int FindPos = 0;
        StringBuilder result = new StringBuilder();
        while (pMatcher.find()) {
            String tempStr = pMatcher.group();
            String ASCIIStr = unicode2String(tempStr);
            FindPos = pMatcher.start();
            result.append(unicodeStr.substring(BeginPos, FindPos));
            result.append(ASCIIStr);
            BeginPos = FindPos + tempStr.length();
            EndPos = BeginPos;
        }
        result.append(unicodeStr.substring(EndPos, Length));
        return result.toString();
    }

    /**
     * Takes the last path segment, removes ".html" and cuts at the first "_", so
     * "/goods/123_4.html" gives "123". A path ending in "/" or a missing path gives null.
     */
    public static String urlPathLastValue(String purl) {
        Uri uri = Uri.parse(purl);
        if (uri != null) {
            String path = uri.getPath();
            if (path != null) {
                int pLastIndex = path.lastIndexOf("/");
                if (pLastIndex != -1) {
                    pLastIndex = pLastIndex + 1;
                    if (pLastIndex < path.length()) {
                        String pLastPathSuffix = path.substring(pLastIndex, path.length());
                        if (pLastPathSuffix != null) {
                            if (pLastPathSuffix.endsWith(".html")) {
                                pLastPathSuffix = pLastPathSuffix.replace(".html", "");
                            }
                            pLastIndex = pLastPathSuffix.indexOf("_");
                            if (pLastIndex != -1) {
                                return pLastPathSuffix.substring(0, pLastIndex);
                            }
                            return pLastPathSuffix;
                        }
                    }
                }
            }
        }
        return null;
    }
}
