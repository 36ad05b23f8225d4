/*
 * Stand-in for the mobile-shield SDK's app-facing API: a user's certificates as the shield's
 * server returns them. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.bean;

public class CertInfoDataBean {
    /** Null when the server holds no certificate for the user. */
    public Info info;

    public static class Info {
        /** Base64 DER signing certificate. */
        public String signCert;
        /** Base64 DER encryption certificate. */
        public String encCert;
        /** Base64 digital envelope of the encryption private key. */
        public String encPrivate;
    }
}
