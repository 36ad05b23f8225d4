/*
 * Stand-in for the mobile-shield SDK's app-facing API: a request to extend a certificate. Written
 * from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.bean.request;

public class UpdateCertsRequest {
    public String token;
    public String caProvider;
    public String time;
    public String csr;
}
