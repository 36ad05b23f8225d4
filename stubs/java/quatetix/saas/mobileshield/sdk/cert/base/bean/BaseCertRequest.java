/*
 * Stand-in for the mobile-shield SDK's internals (not served): a certificate operation's JSON body (Gson).
 * Written from certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.cert.base.bean;

public class BaseCertRequest {
    public CertRequest Data;
}
