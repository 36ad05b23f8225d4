/*
 * Stand-in for the mobile-shield SDK's internals (not served): the answer of an asynchronous socket request.
 * Written from the calls of RequestMethodRSA and certrequest.CertRequestSender.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;

public interface ResponseCallback {
    /** @param response an object of the response class the request named */
    void onSuccess(Object response);

    void onError(SocketResponseForm.SocketResponseData errResult);
}
