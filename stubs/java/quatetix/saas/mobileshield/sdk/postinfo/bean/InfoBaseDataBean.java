/*
 * Stand-in for the mobile-shield SDK's internals (not served): the server's answer to getInfo. Written from
 * RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.postinfo.bean;

public class InfoBaseDataBean {
    public Info info;

    public static class Info {
        /** The user's Base64 public key as the server holds it. */
        public String publicKey;
    }
}
