/*
 * Stand-in for the mobile-shield SDK's internals (not served): the synchronous requests of its
 * split-RSA keys to the SDK's socket server, over the SDK's own SyncSocketClient, in the form
 * net.async.RequestSender gives them. Written from RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.net.sync.client;

import android.content.Context;

import quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa.SocketResponseRSAForm;
import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;
import quatetix.saas.mobileshield.sdk.business.sync.util.SyncSocketClient;
import quatetix.saas.mobileshield.sdk.net.async.RequestSender;

public class CertRequestSender {
    private final Context context;

    public CertRequestSender(Context context) {
        this.context = context;
    }

    private SocketResponseRSAForm send(String command, Object... namesAndValues) throws SyncMobileShieldException {
        return (SocketResponseRSAForm) new SyncSocketClient(context).setResponseType(SocketResponseRSAForm.class)
                .setRequest(RequestSender.request(command, namesAndValues)).execute();
    }

    public SocketResponseRSAForm requestGenKey(String pinCode, String deviceInfo, String domainName, int algLength,
                                               String subjectInfo, String keyOrCert, String loginKey, String userId)
            throws SyncMobileShieldException {
        return send("requestGenKey", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "subjectInfo", subjectInfo, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public SocketResponseRSAForm requestSign(String pinCode, String deviceInfo, String domainName, int algLength,
                                             String keyOrCert, String data, String loginKey, String userId)
            throws SyncMobileShieldException {
        return send("requestSign", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "data", data, "loginKey", loginKey, "userId", userId);
    }

    public SocketResponseRSAForm requestDecrypt(int algLength, String pinCode, String deviceInfo, String domainName,
                                                String keyOrCert, String loginKey, String data, String userId)
            throws SyncMobileShieldException {
        return send("requestDecrypt", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "data", data, "userId", userId);
    }

    public void requestKeyCheck(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                                String loginKey, String userId) throws SyncMobileShieldException {
        send("requestKeyCheck", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public void requestChangePin(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                                 String loginKey, String newLoginKey, String userId) throws SyncMobileShieldException {
        send("requestChangePin", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "newLoginKey", newLoginKey,
                "userId", userId);
    }

    public void requestUploadEnvelope(String pinCode, String deviceInfo, String domainName, int algLength,
                                      String keyOrCert, String paddedKey, String sm2Data, String userId)
            throws SyncMobileShieldException {
        send("requestUploadEnvelope", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "paddedKey", paddedKey, "sm2Data", sm2Data, "userId", userId);
    }
}
