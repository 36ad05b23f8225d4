/*
 * Holds one entry of a batch decryption: the original ciphertext, the decrypted text and an error
 * message. SecurityJSMethod.onBatchDecryptDatasCallback turns a list of these into JSON for the
 * page.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * 通知业务方批量解密文本时的结果
 */
@Keep
public class DecryptResult {
    /**
     * 原始密文
     */
    private String ciphertext;
    /**
     * 解密后的原文
     */
    private String clearText;
    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * This is the only constructor, so every instance is created with all three values given,
     * though any of them may be null.
     */
    public DecryptResult(String ciphertext, String clearText, String errorMsg) {
        this.ciphertext = ciphertext;
        this.clearText = clearText;
        this.errorMsg = errorMsg;
    }

    public String getCiphertext() {
        return ciphertext;
    }

    public String getClearText() {
        return clearText;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setCiphertext(String ciphertext) {
        this.ciphertext = ciphertext;
    }

    public void setClearText(String clearText) {
        this.clearText = clearText;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    @Override
    public String toString() {
        // Prints all three fields in single quotes, with unset ones shown as 'null'.
        final StringBuffer sb = new StringBuffer("DecryptResult{");
        sb.append("ciphertext='").append(ciphertext).append('\'');
        sb.append(", clearText='").append(clearText).append('\'');
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
