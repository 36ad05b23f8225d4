/*
 * Carries one public-key encryption exchange: the plaintext to encrypt, the ciphertext once it is
 * produced, and an error message when encryption fails.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

@Keep
public class PublicKeyEncryptInfo {
    private String plaintext;
    private String ciphertext;
    private String errorMsg;

    // 无参构造
    public PublicKeyEncryptInfo() {
    }

    // 一参构造
    public PublicKeyEncryptInfo(String plaintext) {
        // Only plaintext is set here; ciphertext and errorMsg stay null until their setters run.
        this.plaintext = plaintext;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPlaintext() {
        return plaintext;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    /**
     * No rule links errorMsg to ciphertext, so both may be set or both may be null.
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    @Override
    public String toString() {
        // The label is EncryptInfo rather than the class name, and null fields print as 'null'.
        final StringBuffer stringBuffer = new StringBuffer("EncryptInfo{");
        stringBuffer.append("plaintext='").append(plaintext).append('\'');
        stringBuffer.append(", ciphertext='").append(ciphertext).append('\'');
        stringBuffer.append(", errorMsg='").append(errorMsg).append('\'');
        stringBuffer.append('}');
        return stringBuffer.toString();
    }
}
