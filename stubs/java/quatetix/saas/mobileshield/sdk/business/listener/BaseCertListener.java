/*
 * Stand-in for the mobile-shield SDK's internals (not served): the callback of a certificate request. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

import quatetix.saas.mobileshield.sdk.business.bean.responsebean.CUSCertResponseData;

public interface BaseCertListener {
    void onCertSuccess(CUSCertResponseData response);

    void onCertError(CUSCertResponseData response);
}
