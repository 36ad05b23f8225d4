/*
 * Wraps the outcome of an SM2 encryption: an int result code, an error message for failure, and
 * the cipher data on success.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * The no-argument constructor leaves resultCode at 0 and both strings null.
 */
@Keep
public class ShenSiSM2EncResult {
    // 结果码
    private int resultCode;
    // 失败时的错误信息
    private String errorMsg;
    // 密文
    private String cipherData;

    // 无参构造
    public ShenSiSM2EncResult() {
    }

    // 多参构造
    public ShenSiSM2EncResult(String cipherData, String errorMsg, int resultCode) {
        // The arguments come in the order cipherData, errorMsg, resultCode, the reverse of the
        // field declarations, so swapping the two strings compiles but stores them in the wrong
        // fields.
        this.cipherData = cipherData;
        this.errorMsg = errorMsg;
        this.resultCode = resultCode;
    }

    public String getCipherData() {
        return cipherData;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setCipherData(String cipherData) {
        this.cipherData = cipherData;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ShenSiSM2EncResult{" +
                "cipherData='" + cipherData + '\'' +
                ", resultCode=" + resultCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }
}
