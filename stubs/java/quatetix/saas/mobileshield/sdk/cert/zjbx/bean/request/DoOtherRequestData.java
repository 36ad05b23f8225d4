/*
 * Stand-in for the mobile-shield SDK's internals (not served): the certificate data of a CertLegal operation
 * (its fields are not in the tree). Written from certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.cert.zjbx.bean.request;

import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseRequestData;

public class DoOtherRequestData extends BaseRequestData {
}
