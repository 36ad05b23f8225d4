/*
 * Stand-in for the mobile-shield SDK's internals (not served): the callback of a batch signature. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

import java.util.HashMap;

public interface BatchSignListener {
    void onSuccess(HashMap<String, String> resultMap);

    /** @param index the item that failed */
    void onError(int index, String errorCode);
}
