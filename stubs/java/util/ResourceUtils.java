/*
 * Stands in for the Aliyun face SDK's text lookup (obfuscated package util, not served; its pieces
 * also named it h5.TextResolver and h5.TextResources): a host app may replace a text by its key;
 * none does here, so the string resource is read.
 */
package util;

import android.content.Context;

public class ResourceUtils {
    public static String getString(Context context, int id, String key) {
        return context.getString(id);
    }
}
