/*
 * Builds JSON requests for the certificate server and sends each one on its own
 * SocketRequestThread, routing the reply back to a ResponseCallback through ResponseHandler. The
 * constructor captures device id, package name and brand text once; the methods that fill a
 * CertRequest copy those together with BaseMSInfo fields and a pin digest from hashPin, and differ
 * only in certCommand and the certData type. Every public method returns at once, and results
 * arrive later as onSuccess or onError.
 */
package quatetix.saas.mobileshield.sdk.certrequest;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import org.bouncycastle.crypto.digests.SM3Digest;

import java.lang.ref.WeakReference;

import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;
import quatetix.saas.mobileshield.sdk.business.listener.ResponseCallback;
import quatetix.saas.mobileshield.sdk.business.utils.BusinessLocalPublicUtils;
import quatetix.saas.mobileshield.sdk.business.utils.SocketRequestThread;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseCertRequest;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseMSInfo;
import quatetix.saas.mobileshield.sdk.cert.base.bean.BaseRequestData;
import quatetix.saas.mobileshield.sdk.cert.base.bean.CertRequest;
import quatetix.saas.mobileshield.sdk.cert.zjbx.bean.request.DoOtherRequestData;
import quatetix.saas.mobileshield.sdk.sxca.bean.SXCABaseCertRequest;
import quatetix.saas.mobileshield.sdk.sxca.bean.SXCACertRequest;
import quatetix.saas.mobileshield.sdk.sxca.bean.SXCACertResponseCert;

public class CertRequestSender {
    private final Context context;

    private String appId;
    private String udid;
    private String phoneBrand;

    public CertRequestSender(Context context) {
        this.context = context;

        // Read once here and reused by every request sent through this instance.
        this.udid = BusinessLocalPublicUtils.getId(this.context, null);
        this.appId = BusinessLocalPublicUtils.getPackageName(this.context);
        this.phoneBrand = BusinessLocalPublicUtils.getBrandSysSdkVersion();
    }

    /**
     * Static and holding the Context through a WeakReference, so a queued reply does not keep the
     * Context alive; the listener is still held strongly.
     */
    private static class ResponseHandler extends Handler {
        private final WeakReference<Context> contextRef;
        private final ResponseCallback listener;

        ResponseHandler(Context context, ResponseCallback listener) {
            // The no-argument Handler constructor binds to the Looper of the constructing thread,
            // which is the thread calling a public method of this class, so that thread must have
            // a Looper and the callbacks run on it.
            super();

            this.contextRef = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = this.contextRef.get();
            // Once the Context has been collected the reply is dropped and the listener is never
            // called.
            if (context == null) {
                return;
            }

            // These codes match what SocketRequestThread posts: 100001 carries the parsed
            // responseClass object and 100000 always carries a SocketResponseData, so the cast
            // holds; other codes are ignored.
            switch (msg.what) {
                case 100001:
                    this.listener.onSuccess(msg.obj);
                    break;
                case 100000:
                    this.listener.onError((SocketResponseForm.SocketResponseData) msg.obj);
                    break;
            }
        }
    }

    private String digestBase64(String data) {
        // getBytes uses the platform default charset.
        byte[] dataBytes = data.getBytes();
        // SM3 yields a 32-byte digest, which doFinal writes from offset 0 of this buffer.
        byte[] digestBytes = new byte[32];
        SM3Digest digest = new SM3Digest();
        digest.update(dataBytes, 0, dataBytes.length);
        digest.doFinal(digestBytes, 0);
        return BusinessLocalPublicUtils.base64encode(digestBytes);
    }

    /**
     * The pin and username are joined with no separator before hashing, so pin "1234" with
     * username "ab" hashes the same text as pin "123" with username "4ab"; a null username is
     * appended as the text "null".
     */
    private String hashPin(String hashedPin, String username) {
        return this.digestBase64(hashedPin + username);
    }

    private void sendRequest(Object requestData, ResponseCallback listener, Class responseClass) {
        Gson jsonHelper = new GsonBuilder().disableHtmlEscaping().create();
        // 发起请求
        SocketRequestThread srt = new SocketRequestThread(context);
        // Each call makes a new thread and Handler; requests are not queued, so replies to several
        // calls can arrive in any order.
        srt.setRequestData(jsonHelper.toJson(requestData))
                .setResponseClass(responseClass)
                .setHandler(new ResponseHandler(context, listener))
                .start();
    }

    /**
     * 申请随机数
     */
    public void requestRandom(ResponseCallback listener, Class responseClass) {
        // Only the command is set; no identity, pin or key fields are sent.
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.command = "RandomSXCA";
        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 证书相关操作
     */
    public void operateCert(BaseMSInfo msInfo, String certCommand, BaseRequestData certData,
                            ResponseCallback listener, Class responseClass) {
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        // Only the exact string "SM2" is kept; any other keyType becomes "RSA" plus the length, so
        // keyType "RSA" with algLength 2048 gives "RSA2048". A null keyType throws
        // NullPointerException here before anything is sent.
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        // userId always equals username.
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = certCommand;
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 更新证书用户信息
     * <p>
     * operateCert的一个特例
     */
    public void updateCertUserInfo(BaseMSInfo msInfo, BaseRequestData certData,
                                   ResponseCallback listener, Class responseClass) {
        // Fills the same fields as operateCert with certCommand fixed at
        // "UpdateCertUserInfoThird"; a change to the shared field mapping has to be repeated in
        // each of these copies.
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "UpdateCertUserInfoThird";
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * CertLegal证书操作
     * <p>
     * operateCert的一个特例
     */
    public void certLegal(BaseMSInfo msInfo, DoOtherRequestData certData,
                          ResponseCallback listener, Class responseClass) {
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "CertLegal";
        certRequest.appId = this.appId;
        // Here certData is a DoOtherRequestData rather than the general BaseRequestData.
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 发送BusinesscodeSXCA请求
     */
    public void businessCodeSxca(SXCACertResponseCert certResponse, ResponseCallback listener, Class responseClass) {
        // Uses the SXCA envelope types instead of BaseCertRequest and sends only the command and
        // the given certificate response, with no device, app or pin fields.
        SXCABaseCertRequest requestData = new SXCABaseCertRequest();

        SXCACertRequest certRequest = new SXCACertRequest();
        certRequest.certData = certResponse;
        certRequest.setCommand("BusinesscodeSXCA");

        requestData.Data = certRequest;
        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 延时证书
     * <p>
     * operateCert的一个特例
     */
    public void delayCert(BaseMSInfo msInfo, BaseRequestData certData,
                          ResponseCallback listener, Class responseClass) {
        // Same field mapping as operateCert with certCommand "DelayCertThird".
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "DelayCertThird";
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 生成证书
     * <p>
     * operateCert的一个特例，生成证书
     */
    public void generateCert(BaseMSInfo msInfo, BaseRequestData certData,
                             ResponseCallback listener, Class responseClass) {
        // Same field mapping as operateCert with certCommand "GenerateCertThird".
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "GenerateCertThird";
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 注销证书
     * <p>
     * operateCert的一个特例
     */
    public void revokeCert(BaseMSInfo msInfo, BaseRequestData certData,
                           ResponseCallback listener, Class responseClass) {
        // Same field mapping as operateCert with certCommand "RevokeCertThird".
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "RevokeCertThird";
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }

    /**
     * 更新证书
     * <p>
     * operateCert的一个特例
     */
    public void updateCert(BaseMSInfo msInfo, BaseRequestData certData,
                           ResponseCallback listener, Class responseClass) {
        // Same field mapping as operateCert with certCommand "UpdateCertThird".
        BaseCertRequest requestData = new BaseCertRequest();

        CertRequest certRequest = new CertRequest();
        certRequest.companyId = msInfo.companyId;
        certRequest.secretKey = msInfo.secretKey;
        certRequest.keyLen = msInfo.algLength;
        certRequest.keyType = msInfo.keyType.equals("SM2") ? msInfo.keyType : "RSA" + msInfo.algLength;

        certRequest.username = msInfo.username;
        certRequest.userId = certRequest.username;
        certRequest.pin = this.hashPin(msInfo.pin, certRequest.username);
        certRequest.command = "CertOperate";
        certRequest.certCommand = "UpdateCertThird";
        certRequest.appId = this.appId;
        certRequest.certData = certData;
        certRequest.udid = this.udid;
        certRequest.phoneBrand = this.phoneBrand;

        requestData.Data = certRequest;

        this.sendRequest(requestData, listener, responseClass);
    }
}
