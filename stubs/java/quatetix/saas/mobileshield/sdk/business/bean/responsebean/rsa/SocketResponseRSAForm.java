/*
 * Stand-in for the mobile-shield SDK's internals (not served): the socket server's answer to a split-RSA request.
 * Written from RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa;

public class SocketResponseRSAForm {
    public SocketResponseRSAData Data;
}
