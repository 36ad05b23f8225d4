/*
 * Stands in for the Baidu face liveness engine's Base64Utils (a vendor download, not served):
 * decodes with android.util.Base64's flags.
 */
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {
    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
