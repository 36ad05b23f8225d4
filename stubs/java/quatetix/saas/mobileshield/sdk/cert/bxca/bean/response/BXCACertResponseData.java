/*
 * Stand-in for the mobile-shield SDK's app-facing API: the certificates a certificate request
 * returns. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.bean.response;

public class BXCACertResponseData {
    private String signCert;
    private String encryptCert;
    private String cryptPrivKey;

    public BXCACertResponseData(String signCert, String encryptCert, String cryptPrivKey) {
        this.signCert = signCert;
        this.encryptCert = encryptCert;
        this.cryptPrivKey = cryptPrivKey;
    }

    /** Base64 DER signing certificate. */
    public String getSignCert() {
        return signCert;
    }

    /** Base64 DER encryption certificate. */
    public String getEncryptCert() {
        return encryptCert;
    }

    /** Base64 digital envelope of the encryption private key. */
    public String getCryptPrivKey() {
        return cryptPrivKey;
    }
}
