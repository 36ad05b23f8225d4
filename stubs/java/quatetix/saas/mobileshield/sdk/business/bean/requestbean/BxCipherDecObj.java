/*
 * Stand-in for the mobile-shield SDK's app-facing API: one item of a batch decryption. Written
 * from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.business.bean.requestbean;

public class BxCipherDecObj {
    private String cipherData;
    private String plaintext;
    private String errorCode;

    /**
     * @param cipherData the Base64 ciphertext to decrypt
     */
    public void setCipherData(String cipherData) {
        this.cipherData = cipherData;
    }

    public String getCipherData() {
        return cipherData;
    }

    /**
     * Null when this item did not decrypt.
     */
    public String getPlaintext() {
        return plaintext;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setPlaintext(String plaintext) {
        this.plaintext = plaintext;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
