/*
 * Stand-in for the mobile-shield SDK's internals (not served): a certificate request's outcome. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.bean.responsebean;

public class CUSCertResponseData {
    public String errorCode;
    public String errorMsg;
    public String cert;
    public String publicKey;
}
