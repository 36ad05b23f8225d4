/*
 * Stand-in for the caltemex PDF SDK's seal signing result (not served): code 0 on success with
 * the Base64 signature and the signer's certificate, otherwise a message.
 */
package com.caltemex.showpdf;

public class SealEntityRes {
    private final int code;
    private final String msg;
    private final String signRes;
    private final String cert;

    public SealEntityRes(int code, String msg, String signRes, String cert) {
        this.code = code;
        this.msg = msg;
        this.signRes = signRes;
        this.cert = cert;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getSignRes() {
        return signRes;
    }

    public String getCert() {
        return cert;
    }
}
