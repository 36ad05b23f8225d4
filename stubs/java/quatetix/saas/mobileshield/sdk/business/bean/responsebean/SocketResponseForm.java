/*
 * Stand-in for the mobile-shield SDK's internals (not served): the socket server's answer, read with Gson; Data.result
 * "0x00000000" is success. Written from the calls of the socket clients and RequestMethodRSA.
 */
package quatetix.saas.mobileshield.sdk.business.bean.responsebean;

public class SocketResponseForm {
    public SocketResponseData Data;

    public static class SocketResponseData {
        public String msg;
        public String result;
    }
}
