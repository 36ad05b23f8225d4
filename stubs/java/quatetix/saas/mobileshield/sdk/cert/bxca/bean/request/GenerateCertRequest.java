/*
 * Stand-in for the mobile-shield SDK's app-facing API: a request for a new certificate. Written
 * from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.bean.request;

public class GenerateCertRequest {
    public String token;
    public String businessNo;
    public String csr;
}
