/*
 * Out-parameter for JniCreateUserKey; toString wraps userKeyLabel in JSON-like text without
 * escaping it.
 */
package com.brasarix.data.api.bean;

public class RetUserLabel {
    public String userKeyLabel;

    @Override
    public String toString() {
        return "{\"userKeyLabel\":\"" + userKeyLabel + "\"}";
    }
}
