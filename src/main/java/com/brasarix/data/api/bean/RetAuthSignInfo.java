/*
 * Holds authInfoIndex, sign and ret for JniDoeGenCAAuthSign; toString builds JSON-like text by
 * concatenation and escapes nothing.
 */
package com.brasarix.data.api.bean;

public class RetAuthSignInfo {
    public String authInfoIndex;
    public String sign;
    public int    ret;

    @Override
    public String toString() {
        return "{\"authInfoIndex\":\"" + authInfoIndex + "\"," +
                "\"sign\":\"" + sign + "\"," +
                "\"ret\":" + ret + "}";
    }
}
