/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of the user registration.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.postinfo.listener;

public interface ILoginReturnListener {
    void onSuccess();

    /**
     * @param errorCode e.g. "0x08000000" when the user is already registered
     */
    void onError(String errorCode);
}
