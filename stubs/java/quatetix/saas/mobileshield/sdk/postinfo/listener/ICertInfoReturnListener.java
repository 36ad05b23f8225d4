/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of the certificate query.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.listener;

import quatetix.saas.mobileshield.sdk.postinfo.bean.CertInfoDataBean;

public interface ICertInfoReturnListener {
    void onSuccess(CertInfoDataBean certInfo);

    void onError(String errorCode);
}
