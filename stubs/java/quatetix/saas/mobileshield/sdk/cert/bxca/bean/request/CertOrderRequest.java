/*
 * Stand-in for the mobile-shield SDK's app-facing API: a request for a CA order, for a new
 * certificate (businessNo) or for extending the one whose envelope is envSn. Written from the
 * app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.bean.request;

public class CertOrderRequest {
    public String token;
    public String businessNo;
    public String envSn;
}
