/*
 * Stand-in for the mobile-shield SDK's app-facing API: the parsed fields of a user's certificate
 * as the shield's server returns them. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.bean;

public class CertBaseDataBean {
    /** Null when the server holds no certificate for the user. */
    public CertDetail cert;

    public static class CertDetail {
        public String version;
        public String seriealNum;
        public String signAlg;
        public String hashAlg;
        public String issuer;
        public String user;
        public String country;
        /** Start of validity. */
        public String from;
        /** End of validity. */
        public String to;
        public String pubKey;
    }
}
