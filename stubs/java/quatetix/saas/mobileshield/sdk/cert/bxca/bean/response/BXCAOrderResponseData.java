/*
 * Stand-in for the mobile-shield SDK's app-facing API: the CA order a CertOrderRequest made.
 * Written from the app's callers.
 */
package quatetix.saas.mobileshield.sdk.cert.bxca.bean.response;

public class BXCAOrderResponseData {
    private final String orderNo;
    private final String envSn;
    private final String envSnCode;

    public BXCAOrderResponseData(String orderNo, String envSn, String envSnCode) {
        this.orderNo = orderNo;
        this.envSn = envSn;
        this.envSnCode = envSnCode;
    }

    /** The CA's order number. */
    public String getOrderNo() {
        return orderNo;
    }

    /** The envelope (AppSN) the order's certificate goes with. */
    public String getEnvSn() {
        return envSn;
    }

    /** The envelope's business code. */
    public String getEnvSnCode() {
        return envSnCode;
    }
}
