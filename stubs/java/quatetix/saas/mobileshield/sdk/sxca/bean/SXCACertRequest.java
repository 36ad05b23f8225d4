/*
 * Stand-in for the mobile-shield SDK's internals (not served): the Data of a BusinesscodeSXCA request. Written from
 * certrequest.CertRequestSender's calls.
 */
package quatetix.saas.mobileshield.sdk.sxca.bean;

public class SXCACertRequest {
    private String command;
    public SXCACertResponseCert certData;

    public void setCommand(String command) {
        this.command = command;
    }
}
