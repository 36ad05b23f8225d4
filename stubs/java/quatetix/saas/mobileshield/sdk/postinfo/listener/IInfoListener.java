/*
 * Stand-in for the mobile-shield SDK's internals (not served): the callback of PostModelimpl.getInfo. Written
 * from RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.postinfo.listener;

import quatetix.saas.mobileshield.sdk.postinfo.bean.InfoBaseDataBean;

public interface IInfoListener {
    void onSuccess(InfoBaseDataBean result);

    void onError(String errMsg);
}
