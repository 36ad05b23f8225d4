/*
 * Stand-in for the mobile-shield SDK's internals (not served): the JSON body of a BusinesscodeSXCA request (Gson).
 * Written from certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.sxca.bean;

public class SXCABaseCertRequest {
    public SXCACertRequest Data;
}
