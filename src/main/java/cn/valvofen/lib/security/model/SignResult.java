/*
 * Carries one signing outcome: the plaintext that was signed, the resulting signature data, and an
 * error message.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

@Keep
public class SignResult {

    private String plaintext;
    private String signData;
    private String errorMsg;

    // 无参构造
    public SignResult() {
    }

    // 多参构造
    public SignResult(String plaintext, String signData, String errorMsg) {
        // The order is plaintext, signData, errorMsg, and all three are Strings, so passing them
        // out of order compiles but mislabels the result.
        this.plaintext = plaintext;
        this.signData = signData;
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public String getSignData() {
        return signData;
    }

    /**
     * Setting an error does not clear signData, because each setter changes only its own field.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    public void setSignData(String signData) {
        this.signData = signData;
    }

    @Override
    public String toString() {
        // A null field prints as 'null' in quotes, e.g. signData='null' when no signature was set.
        final StringBuffer stringBuffer = new StringBuffer("SignResult{");
        stringBuffer.append("plaintext='").append(plaintext).append('\'');
        stringBuffer.append(", signData='").append(signData).append('\'');
        stringBuffer.append(", errorMsg='").append(errorMsg).append('\'');
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
