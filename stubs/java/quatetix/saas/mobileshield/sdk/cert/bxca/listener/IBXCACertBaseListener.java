/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of a certificate request.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.listener;

import quatetix.saas.mobileshield.sdk.cert.base.bean.CertResponse;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCACertResponseData;

public interface IBXCACertBaseListener {
    void onReqError(CertResponse certResponse);

    void onReqSuccess(BXCACertResponseData data);
}
