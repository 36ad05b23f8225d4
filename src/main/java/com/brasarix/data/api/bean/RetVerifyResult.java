/*
 * Per-item result of JniDoeVerifySign with separate verifyRes and ret integers, both written
 * unquoted by toString.
 */
package com.brasarix.data.api.bean;

public class RetVerifyResult {
    public String sign;
    public int verifyRes;
    public int ret;
    @Override
    public String toString() {
        return "{\"sign\":\"" + sign + "\"," +
                "\"verifyRes\":" + verifyRes + "," +
                "\"ret\":" + ret + "}";
    }
}
