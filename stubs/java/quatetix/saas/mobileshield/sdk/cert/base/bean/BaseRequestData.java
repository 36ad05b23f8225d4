/*
 * Stand-in for the mobile-shield SDK's internals (not served): the certificate data of a certificate operation,
 * which the kinds of operation extend. Written from certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.cert.base.bean;

public class BaseRequestData {
}
