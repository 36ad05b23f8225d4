/*
 * Stand-in for the mobile-shield SDK's app-facing API: the callback of the key-store operations
 * (key, CSR, sign, verify, PIN, envelope). Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.business.listener;

public interface BaseListener {
    /**
     * @param result the operation's text result: a public key, a CSR or a signature
     */
    void onSuccess(String result);

    void onError(String errorCode);
}
