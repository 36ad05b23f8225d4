/*
 * Stand-in for the mobile-shield SDK's app-facing API: the requests to the shield's server.
 * Written from the app's callers. The server is reached by the phone-shield issue; until then
 * every request answers onError.
 */
package quatetix.saas.mobileshield.sdk.postinfo.define;

import android.content.Context;

import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertInfoReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ICertListReturnListener;
import quatetix.saas.mobileshield.sdk.postinfo.listener.ILoginReturnListener;

public class PostModelimpl implements PostModel {
    private static final String NOT_SET_UP = "phone shield key store not set up in this build";

    public PostModelimpl(Context context, String companyId, String secretKey) {
    }

    @Override
    public void register(String username, String password, String companyName, String phone, String email, ILoginReturnListener listener) {
        listener.onError(NOT_SET_UP);
    }

    @Override
    public void getCert(String username, int algLength, String algType, ICertInfoReturnListener listener) {
        listener.onError(NOT_SET_UP);
    }

    @Override
    public void getCertInfo(String username, int algLength, String algType, ICertListReturnListener listener) {
        listener.onError(NOT_SET_UP);
    }
}
