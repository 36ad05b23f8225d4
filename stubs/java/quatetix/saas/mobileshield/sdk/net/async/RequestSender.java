/*
 * Stand-in for the mobile-shield SDK's internals (not served): the asynchronous requests of its
 * split-RSA keys to the SDK's socket server, over the SDK's own SocketRequestThread, answered on
 * the main thread as a SocketResponseRSAForm. The server's command names are not in the tree: each
 * request carries its call's name as command and its arguments under the names the caller uses.
 * Written from RequestMethodRSA's calls.
 */
package quatetix.saas.mobileshield.sdk.net.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.GsonBuilder;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import quatetix.saas.mobileshield.sdk.business.bean.requestbean.CertBusData;
import quatetix.saas.mobileshield.sdk.business.bean.requestbean.UserInfoForP10Data;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa.SocketResponseRSAForm;
import quatetix.saas.mobileshield.sdk.business.listener.ResponseCallback;
import quatetix.saas.mobileshield.sdk.business.utils.SocketRequestThread;

public class RequestSender {
    private final Context context;

    public RequestSender(Context context) {
        this.context = context;
    }

    /** {"Data": {"command": command, name: value, ...}} */
    public static String request(String command, Object... namesAndValues) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("command", command);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            data.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return new GsonBuilder().disableHtmlEscaping().create().toJson(Collections.singletonMap("Data", data));
    }

    private void send(ResponseCallback callback, String command, Object... namesAndValues) {
        new SocketRequestThread(context).setRequestData(request(command, namesAndValues))
                .setResponseClass(SocketResponseRSAForm.class)
                .setHandler(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 100001) {
                            callback.onSuccess(msg.obj);
                        } else {
                            callback.onError((SocketResponseForm.SocketResponseData) msg.obj);
                        }
                    }
                }).start();
    }

    public void requestCertWithP10Info(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                                       String pin, UserInfoForP10Data data, String userId, ResponseCallback callback) {
        send(callback, "requestCertWithP10Info", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "pin", pin, "data", data, "userId", userId);
    }

    public void requestCert(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                            String loginKey, String userId, ResponseCallback callback) {
        send(callback, "requestCert", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public void requestDecrypt(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                               String loginKey, String data, String userId, ResponseCallback callback) {
        send(callback, "requestDecrypt", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "data", data, "userId", userId);
    }

    public void requestSign(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                            String data, String loginKey, String userId, ResponseCallback callback) {
        send(callback, "requestSign", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "data", data, "loginKey", loginKey, "userId", userId);
    }

    public void requestCertWithDn(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                  String loginKey, String userId, String certDn, ResponseCallback callback) {
        send(callback, "requestCertWithDn", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId, "certDn", certDn);
    }

    public void requestGenKeyWithBusData(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                         String loginKey, String userId, CertBusData data, ResponseCallback callback) {
        send(callback, "requestGenKeyWithBusData", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId, "data", data);
    }

    public void requestUpdateCertWithBusData(String pinCode, String deviceInfo, String domainName, int algLength,
                                             String keyOrCert, String userId, CertBusData data, ResponseCallback callback) {
        send(callback, "requestUpdateCertWithBusData", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "userId", userId, "data", data);
    }

    public void requestKeyCheck(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                                String loginKey, String userId, ResponseCallback callback) {
        send(callback, "requestKeyCheck", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public void requestUploadEnvelope(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                      String paddedKey, String sm2Data, String userId, ResponseCallback callback) {
        send(callback, "requestUploadEnvelope", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "paddedKey", paddedKey, "sm2Data", sm2Data, "userId", userId);
    }

    public void requestLogoutCert(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                  String userId, ResponseCallback callback) {
        send(callback, "requestLogoutCert", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "userId", userId);
    }

    public void requestLogoutCertWithPin(String pinCode, String deviceInfo, String domainName, int algLength,
                                         String keyOrCert, String loginKey, String userId, ResponseCallback callback) {
        send(callback, "requestLogoutCertWithPin", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public void requestImportP10(int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                                 String responseData, String userId, ResponseCallback callback) {
        send(callback, "requestImportP10", "algLength", algLength, "pinCode", pinCode, "deviceInfo", deviceInfo,
                "domainName", domainName, "keyOrCert", keyOrCert, "responseData", responseData, "userId", userId);
    }

    public void requestGenKey(String pinCode, String deviceInfo, String domainName, int algLength, String subjectInfo,
                              String keyOrCert, String loginKey, String userId, ResponseCallback callback) {
        send(callback, "requestGenKey", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "subjectInfo", subjectInfo, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId);
    }

    public void requestGenKeyCert(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                  String loginKey, String userId, String certInfo, ResponseCallback callback) {
        send(callback, "requestGenKeyCert", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId, "certInfo", certInfo);
    }

    public void requestUpdateRsaCert(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                     String userId, String certInfo, ResponseCallback callback) {
        send(callback, "requestUpdateRsaCert", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "userId", userId, "certInfo", certInfo);
    }

    public void requestUpdateCert(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                  String loginKey, String userId, String cert, ResponseCallback callback) {
        send(callback, "requestUpdateCert", "pinCode", pinCode, "deviceInfo", deviceInfo, "domainName", domainName,
                "algLength", algLength, "keyOrCert", keyOrCert, "loginKey", loginKey, "userId", userId, "cert", cert);
    }
}
