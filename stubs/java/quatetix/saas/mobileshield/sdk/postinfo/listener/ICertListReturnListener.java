/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of the certificate-details
 * query. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.listener;

import quatetix.saas.mobileshield.sdk.postinfo.bean.CertBaseDataBean;

public interface ICertListReturnListener {
    void onSuccess(CertBaseDataBean certBase);

    void onError(String errorCode);
}
