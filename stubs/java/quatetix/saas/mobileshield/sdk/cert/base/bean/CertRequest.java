/*
 * Stand-in for the mobile-shield SDK's internals (not served): the Data of a certificate operation. Written from
 * certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.cert.base.bean;

public class CertRequest {
    public String command;
    public String companyId;
    public String secretKey;
    public int keyLen;
    public String keyType;
    public String username;
    public String userId;
    /** SM3 of PIN and user name, Base64. */
    public String pin;
    public String certCommand;
    public String appId;
    public BaseRequestData certData;
    public String udid;
    public String phoneBrand;
}
