/*
 * Stand-in for the mobile-shield SDK's internals (not served): the JSON body of a request to the server (Gson).
 * Written from SyncPostModelimpl's calls.
 */
package quatetix.saas.mobileshield.sdk.postinfo.bean.jsonbody;

public class RequestInfo {
    public String command;
    public Data data;

    public class Data {
        public String appId;
        public String secretKey;
        public String loginid;
        public String companyId;
        public String udid;
        /** "SM2", "RSA1024" or "RSA2048". */
        public String type;
        public String encCert;
        public String encPrivate;
        public String signCert;
        public String operType;
        public String comname;
        public String phone;
        public String email;
        public String passwd;
    }
}
