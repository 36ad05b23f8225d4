/*
 * Stand-in for the mobile-shield SDK's internals (not served): the error its RSA helpers throw. Written from the
 * calls of RequestMethodRSA and SyncBusinessModel.
 */
package quatetix.saas.mobileshield.sdk;

public class MobileShieldException extends Exception {
    public MobileShieldException(String message) {
        super(message);
    }
}
