/*
 * Stand-in for the mobile-shield SDK's app-facing API: the certificates the second CA's request
 * returns. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.zjbx.bean.response;

public class ZJBXCertResponseData {
    private String signCert;
    private String encCert;
    private String encPrivateKey;

    /** Base64 DER signing certificate. */
    public String getSignCert() {
        return signCert;
    }

    /** Base64 DER encryption certificate. */
    public String getEncCert() {
        return encCert;
    }

    /** Base64 digital envelope of the encryption private key. */
    public String getEncPrivateKey() {
        return encPrivateKey;
    }
}
