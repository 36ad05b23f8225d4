/*
 * Stand-in for the mobile-shield SDK's internals (not served): the callback of one item of a batch. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

public interface ResultCodeListener {
    void onSuccess(int index, String result);

    void onError(int index, String errorCode);
}
