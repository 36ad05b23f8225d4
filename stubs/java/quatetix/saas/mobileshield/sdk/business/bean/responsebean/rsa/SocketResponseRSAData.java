/*
 * Stand-in for the mobile-shield SDK's internals (not served): the Data of a split-RSA answer. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa;

import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;

public class SocketResponseRSAData extends SocketResponseForm.SocketResponseData {
    public ResponseInfo responseInfo;

    public static class ResponseInfo {
        /** Base64 public key (key generation). */
        public String p;
        /** The key info the device keeps (key generation). */
        public String d1;
        /** Base64 server share of a signature. */
        public String signData;
        /** Base64 server share of a decryption. */
        public String decData;
        public String cert;
    }
}
