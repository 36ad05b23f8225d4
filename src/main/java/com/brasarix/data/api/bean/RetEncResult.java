/*
 * Per-item result of JniDoeEncData; toString puts cipherData before plainData and escapes nothing.
 */
package com.brasarix.data.api.bean;

public class RetEncResult {
    public String plainData;
    public String cipherData;
    public int ret;
    @Override
    public String toString() {
        return "{\"cipherData\":\"" + cipherData + "\"," +
                "\"plainData\":\"" + plainData + "\"," +
                "\"ret\":" + ret + "}";
    }
}
