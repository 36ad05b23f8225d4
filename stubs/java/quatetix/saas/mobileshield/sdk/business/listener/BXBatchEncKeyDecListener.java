/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of the batch decryption.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

import java.util.List;

import quatetix.saas.mobileshield.sdk.business.bean.requestbean.BxCipherDecObj;

public interface BXBatchEncKeyDecListener {
    /**
     * @param cipherData the items handed in, each with its plaintext or its error code
     */
    void onSuccess(List<BxCipherDecObj> cipherData);

    void onError(String errorCode);
}
