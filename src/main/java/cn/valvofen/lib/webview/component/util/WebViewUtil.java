/*
 * Derives a page name from a web URI by dropping its timeStamp query parameter, then its scheme
 * and host. getPageName parses the query into a map and hands the map and the URI to
 * getUriWithRemoveStyle. That method rebuilds the URI without the named parameter. getPageName
 * then cuts the result at its first slash.
 */
package cn.valvofen.lib.webview.component.util;

import android.net.Uri;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class WebViewUtil {

    public static String getPageName(Uri uri) {
        String pageName = "";
        if (uri != null) {
            try {
                final Map<String, String> params = StringUtils.getQueryParams(uri.toString());
                //修改uri，去除timeStamp参数
                uri = getUriWithRemoveStyle(uri, params, "timeStamp");

                // Only http and https prefixes are stripped. If no slash follows the host, the
                // whole remaining string becomes the name.
                String urlTmp = uri.toString().replace("https://", "").replace("http://", "");
                final int position = urlTmp.indexOf("/");
                if (position > 0) {
                    pageName = urlTmp.substring(position);
                } else {
                    pageName = urlTmp;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pageName;
    }

    public static Uri getUriWithRemoveStyle(Uri uri, final Map<String, String> params, String styleName) {
        // Works on a copy, so the caller's map still holds the removed key. Because this is a
        // HashMap, the rebuilt query's parameter order can differ from the input's.
        final Map<String, String> newParams = new HashMap<>(params);
        newParams.remove(styleName);
        final StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : newParams.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            try {
                // Values are form-encoded, so a space becomes a plus sign, while keys are appended
                // as they are.
                value = URLEncoder.encode(value, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            if (sb.length() == 0) {
                sb.append("?");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            } else {
                sb.append("&");
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }

        String uriStr = uri.toString();
        // Only when the URI contains a '?' is the text before it joined to the rebuilt query;
        // without one, the original string is reparsed unchanged. If every parameter was removed,
        // the result is just the part before the '?'.
        int index = uriStr.indexOf("?");
        if (index != -1) {
            sb.insert(0, uriStr.substring(0, index));
            uriStr = sb.toString();
        }

        LOG.info(Module.WEBVIEW, "url:%s", uriStr);

        uri = Uri.parse(uriStr);
        return uri;
    }
}
