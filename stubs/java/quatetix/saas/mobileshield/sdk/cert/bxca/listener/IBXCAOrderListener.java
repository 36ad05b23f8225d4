/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of a CA order request.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.listener;

import quatetix.saas.mobileshield.sdk.cert.base.bean.CertResponse;
import quatetix.saas.mobileshield.sdk.cert.bxca.bean.response.BXCAOrderResponseData;

public interface IBXCAOrderListener {
    void onReqError(CertResponse certResponse);

    void onReqSuccess(BXCAOrderResponseData data);
}
