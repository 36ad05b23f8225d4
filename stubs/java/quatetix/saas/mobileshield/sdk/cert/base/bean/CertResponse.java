/*
 * Stand-in for the mobile-shield SDK's app-facing API: the failure answer of a certificate
 * request. Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.base.bean;

public class CertResponse {
    private final String result;
    private final String msg;

    /**
     * @param result the result code, e.g. "0x00000057" when the certificate already exists; may be null
     */
    public CertResponse(String result, String msg) {
        this.result = result;
        this.msg = msg;
    }

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
