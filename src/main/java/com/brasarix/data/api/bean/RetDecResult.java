/*
 * Per-item result of JniDoeDecData, pairing cipherData, plainData and a code; toString escapes
 * nothing.
 */
package com.brasarix.data.api.bean;

public class RetDecResult {
    public String cipherData;
    public String plainData;
    public int code;

    @Override
    public String toString() {
        return "{\"cipherData\":\"" + cipherData + "\"," +
                "\"plainData\":\"" + plainData + "\"," +
                "\"code\":" + code + "}";
    }
}
