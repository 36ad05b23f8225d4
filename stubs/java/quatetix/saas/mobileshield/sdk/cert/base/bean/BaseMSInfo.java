/*
 * Stand-in for the mobile-shield SDK's app-facing API: the user and app credentials sent with a
 * certificate request. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.base.bean;

public class BaseMSInfo {
    public String username;
    public String pin;
    /** Key length in bits: 256 for SM2, 1024 or 2048 for RSA. */
    public int algLength;
    /** "SM2", "RSA1024" or "RSA2048". */
    public String keyType;
    public String companyId;
    public String secretKey;
}
