/*
 * Result holder for one secret decryption: the encrypted secret plus an optional decrypted secret
 * and an optional error message, neither checked against the other.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

@Keep
public class DecryptInfo {

    private String encryptedSecret;

    @Optional
    private String secret;

    @Optional
    private String errorMsg;

    public DecryptInfo() {
    }

    public String getEncryptedSecret() {
        return encryptedSecret;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getSecret() {
        return secret;
    }

    public void setEncryptedSecret(String encryptedSecret) {
        this.encryptedSecret = encryptedSecret;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("DecryptInfo{");
        sb.append("encryptedSecret='").append(encryptedSecret).append('\'');
        sb.append(", secret='").append(secret).append('\'');
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sets all three fields at once; the no-argument constructor remains for creating an empty
     * instance that is filled through the setters.
     */
    public DecryptInfo(String encryptedSecret, String secret, String errorMsg) {
        this.encryptedSecret = encryptedSecret;
        this.secret = secret;
        this.errorMsg = errorMsg;
    }
}
