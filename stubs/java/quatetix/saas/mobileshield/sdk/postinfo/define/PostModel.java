/*
 * Stand-in for the mobile-shield SDK's app-facing API: the requests to the shield's server about
 * a user and the user's certificates. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.define;

import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertInfoReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertListReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ILoginReturnListener;

public interface PostModel {
    void register(String username, String password, String companyName, String phone, String email, ILoginReturnListener listener);

    /**
     * @param algLength key length in bits
     * @param algType   "SM2" or "RSA"
     */
    void getCert(String username, int algLength, String algType, ICertInfoReturnListener listener);

    /**
     * @param algLength key length in bits
     * @param algType   "SM2" or "RSA"
     */
    void getCertInfo(String username, int algLength, String algType, ICertListReturnListener listener);
}
