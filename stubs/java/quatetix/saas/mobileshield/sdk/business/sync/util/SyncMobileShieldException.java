/*
 * Stand-in for the mobile-shield SDK's internals (not served): the error of its synchronous calls, with the SDK's
 * error code (e.g. "0X00320000"). Written from the calls of SyncSocketClient and RequestMethodRSA.
 */
package quatetix.saas.mobileshield.sdk.business.sync.util;

public class SyncMobileShieldException extends Exception {
    private final String errorCode;

    public SyncMobileShieldException(String errorCode) {
        this(errorCode, errorCode, null);
    }

    public SyncMobileShieldException(String errorCode, String msg) {
        this(errorCode, msg, null);
    }

    public SyncMobileShieldException(String errorCode, String msg, Throwable cause) {
        super(msg, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
