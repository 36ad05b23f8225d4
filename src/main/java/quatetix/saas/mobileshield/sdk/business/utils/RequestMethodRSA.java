/*
 * Client side of a split RSA key: each private-key operation is computed partly by the server and
 * partly on the device from a stored random part, and native code from the RSAPartition library
 * merges the two shares. Public methods check their arguments and derive two SM3 values from pin
 * and keyOrCert: a login key that is sent to the server and a password for local storage.
 * Synchronous methods use CertRequestSender and return a value or throw. Asynchronous ones use
 * RequestSender and report through one of four Handler fields, with code 110 for success and 111
 * for error. Batches run item by item through BatchCallback.
 */
package quatetix.saas.mobileshield.sdk.business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateParsingException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.crypto.digests.SM3Digest;

import lombok.SneakyThrows;

import pkcs.Pkcs10Request;
import pkcs.SignSession;

import app.res.BoolResIds;

import quatetix.saas.mobileshield.sdk.MobileShieldException;
import quatetix.saas.mobileshield.sdk.business.bean.requestbean.CertBusData;
import quatetix.saas.mobileshield.sdk.business.bean.requestbean.UserInfoForP10Data;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.CUSCertResponseData;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.SocketResponseForm;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa.SocketResponseRSAData;
import quatetix.saas.mobileshield.sdk.business.bean.responsebean.rsa.SocketResponseRSAForm;
import quatetix.saas.mobileshield.sdk.business.define.BusinessModelRSAimpl;
import quatetix.saas.mobileshield.sdk.business.define.Sm2Crypto;
import quatetix.saas.mobileshield.sdk.business.listener.BaseCertListener;
import quatetix.saas.mobileshield.sdk.business.listener.BaseListener;
import quatetix.saas.mobileshield.sdk.business.listener.BatchSignListener;
import quatetix.saas.mobileshield.sdk.business.listener.ResponseCallback;
import quatetix.saas.mobileshield.sdk.business.listener.ResultCodeListener;
import quatetix.saas.mobileshield.sdk.business.sync.util.SyncMobileShieldException;
import quatetix.saas.mobileshield.sdk.net.async.RequestSender;
import quatetix.saas.mobileshield.sdk.net.sync.client.CertRequestSender;
import quatetix.saas.mobileshield.sdk.postinfo.bean.InfoBaseDataBean;
import quatetix.saas.mobileshield.sdk.postinfo.define.PostModelimpl;
import quatetix.saas.mobileshield.sdk.postinfo.listener.IInfoListener;
import quatetix.saas.mobileshield.sdk.postinfo.sync.define.SyncPostModelimpl;

public class RequestMethodRSA {
	
    /**
     * These handler fields are shared by every call on this instance. Each asynchronous method
     * installs a fresh handler for its own listener, so a result posted after a later call has
     * attached goes to that later call's listener. listenerHandler carries String results.
     * batchHandler carries batch maps and indexed batch errors. callbackHandler carries indexed
     * single results. certHandler carries CUSCertResponseData.
     */
    private ListenerHandler listenerHandler = null;
    private BatchHandler batchHandler = null;
    private CallbackHandler callbackHandler=null;
    private CertHandler certHandler = null;
	
	/**
	 * This object holds the Context strongly and passes it to every storage helper and sender. The
	 * handlers hold only weak references to it and drop their messages once it has been collected.
	 */
	Context context;
	static {
        System.loadLibrary("RSAPartition");
    }
	
	/**
	 * Extra request parameters, set through setHeaders and null until then. In this class they
	 * reach only the public-key info lookups (PostModelimpl.setHeaders and
	 * SyncPostModelimpl.setExtraParams), never the signing, decryption or certificate requests.
	 */
	private Map<String, String> headers = null;
	/**
	 * No request is made and nothing is loaded here. Every operation builds its own sender or
	 * storage call from this Context when it runs.
	 */
	public RequestMethodRSA(Context context) {
		this.context = context;

	}

    // 取回本地保存的随机分量, 末尾须带有用户id
    private String recoverRandomPart(String keyOrCert, String finalPassword, int algLength) {
        // Reads the stored random part for this keyOrCert and key length, then decrypts it with
        // the first 16 characters of finalPassword. The result is accepted only if it ends with
        // the stored user id, which is then cut off. Example: with id "u7", a decrypted text
        // "abcu7" returns "abc". Every miss returns "": no entry, an empty decryption or a wrong
        // suffix. Callers treat "" as a missing local part.
        HashMap<String, String> randomInfo = BusinessLocalPublicUtils.loadDenrandomEntry(context, keyOrCert, "RSA", algLength);
        String id = BusinessLocalPublicUtils.getId(context, keyOrCert);
        if (randomInfo != null) {
            String restored = BusinessLocalPublicUtils.decryptString(randomInfo.get("DenrandomRSA" + algLength),
                    finalPassword.substring(0, 16));
            if (BusinessLocalPublicUtils.isNullOrEmpty(restored)) {
                return "";
            }
            // The trailing id.length() characters must equal the id. This suffix is what binds the
            // stored part to the current user id; any text that ends otherwise is rejected.
            if (id.equals(restored.substring(restored.length() - id.length(), restored.length()))) {
                return restored.substring(0, restored.length() - id.length());
            }
        }
        return "";
    }

    /**
     * Re-stores an already recovered local part under another password. keyInfo + userId goes
     * through BusinessLocalPublicUtils.decryptString with the first 16 characters of
     * finalPassword, and the output replaces the stored random entry. recoverRandomPart later
     * reads that entry back with the same call and key and checks for the id suffix. verifyKeyPair
     * uses this with the password derived from newPin. Returns whether the save succeeded.
     */
    private boolean checkKeyPair(String keyOrCert, String finalPassword, String keyInfo,
			String userId, int algLength){
		String key = finalPassword.substring(0, 16);
		String keyInfoWithId = BusinessLocalPublicUtils.decryptString(keyInfo + userId, key);
		return BusinessLocalPublicUtils.saveDenrandomEntry(context, keyOrCert, keyInfoWithId, "RSA", algLength);
	}

    /**
     * Saves the public key issued by the server, then the local part: cert + userId, transformed
     * as in checkKeyPair. Both saves always run, even if the first one fails, because both results
     * are computed before they are combined. The method returns true only when both succeeded.
     * genKeyPair, genCertWithBusData and newGenKeyCallback call it after key generation.
     */
    private boolean checkKeyAndCert(String keyOrCert, String finalPassword,
			String cert, String userId, String pubKey, int algLength){
    	boolean isCertAllRight=BusinessLocalPublicUtils.savePubkeyEntry(context, keyOrCert, pubKey, "RSA", algLength);
    	String key = finalPassword.substring(0, 16);
    	String keyInfoWithId = BusinessLocalPublicUtils.decryptString(cert + userId, key);
    	boolean isKeyPairRight=BusinessLocalPublicUtils.saveDenrandomEntry(context, keyOrCert, keyInfoWithId, "RSA", algLength);
    	
    	return isCertAllRight && isKeyPairRight;
    }

    /**
     * Builds the login key sent to the server with most requests: base64 of SM3 over pin followed
     * directly by keyOrCert. Example: pin "1234" and keyOrCert "k" hash the string "1234k". The
     * pin itself is not sent alongside it, except in genCertWithP10Info.
     */
    private String helpComputeHashSValue(String pin, String keyOrCert) {
        return hash(pin + keyOrCert);
    }

    /**
     * Builds the password for the local storage area. If the pin_process boolean resource is true,
     * or cannot be read, the hashed input is pin + "0" + keyOrCert. Example: "12340k" for pin
     * "1234" and keyOrCert "k", so the result differs from the login key. If the resource is
     * false, the pin is not used: the stored id joined with keyOrCert is hashed instead, and every
     * pin then gives the same password.
     */
    private String buildHashKey(String pin, String keyOrCert) {
        boolean pinProcess = true;
        try {
            // Any failure reading the resource is swallowed, such as the id not resolving at run
            // time, and pinProcess stays true.
            pinProcess = context.getResources().getBoolean(BoolResIds.pin_process);
        } catch (Exception e) {
        }
        return hash(pinProcess ? pin + "0" + keyOrCert : BusinessLocalPublicUtils.getId(context, keyOrCert) + keyOrCert);
    }

    /**
     * Every public operation here accepts only 1024 and 2048 bits. With (keyLen >> 3) - 11 these
     * give payload limits of 117 and 245 bytes and block sizes of 128 and 256 bytes.
     */
    private static boolean isValidKeyLength(int keyLen) {
        return (keyLen == 1024|| keyLen==2048);
    }

    /**
     * Delivers CUSCertResponseData from genCertWithBusData and updateCertWithBusData: what 110
     * goes to onCertSuccess, 111 to onCertError, and any other code is ignored. It is built with
     * Handler's no-argument constructor, so messages are handled on the Looper of the thread that
     * called attachCertListener.
     */
    private static class CertHandler extends Handler{
        private final WeakReference<Context> mContext;
        private final BaseCertListener certListener;

        CertHandler(Context context, BaseCertListener listener){
            mContext = new WeakReference<>(context);
            certListener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Once the Context has been collected, the message is dropped and the listener is
            // never called for it.
            Context context = mContext.get();
            if(context !=null){
                switch (msg.what){
                    case 110:
                        certListener.onCertSuccess((CUSCertResponseData)msg.obj);
                        break;

                    case 111:
                        certListener.onCertError((CUSCertResponseData)msg.obj);
                        break;
                }
            }
        }
    }

    /**
     * Delivers String results of most asynchronous methods. Code 110 calls onSuccess and 111 calls
     * onError, with msg.obj as the result text or error code. Like CertHandler, it runs on the
     * Looper of the thread that attached it.
     */
    private static class ListenerHandler extends Handler {
        private final WeakReference<Context> mContext;

        private final BaseListener listener;

        ListenerHandler(Context context, BaseListener listener) {
            mContext = new WeakReference<>(context);
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = mContext.get();
            if (context != null) {
                switch (msg.what) {
                    case 110:
                        listener.onSuccess((String) msg.obj);
                        break;

                    case 111:
                        listener.onError((String) msg.obj);
                        break;
                }
            }
        }
    }

    private void setCertHandler(CertHandler mHandler){
        this.certHandler=mHandler;
    }
    private void setListenerHandler(ListenerHandler mHandler){
        this.listenerHandler = mHandler;
    }

    /**
     * Builds a new CertHandler for the listener and replaces certHandler. The previous handler and
     * its listener can no longer be reached from this object.
     */
    private void attachCertListener(BaseCertListener listener){
        CertHandler mHandler = new CertHandler(context, listener);
        setCertHandler(mHandler);
    }
    /**
     * Replaces listenerHandler with a handler for the given listener. Every asynchronous String
     * method calls this after it has started its request. The server callbacks of that request
     * post to whichever handler is current when they run.
     */
    private void attachListener(BaseListener listener) {
        ListenerHandler mHandler = new ListenerHandler(context, listener);
        setListenerHandler(mHandler);
    }

    /**
     * Posts the result through certHandler. While no cert handler has been attached, the result is
     * discarded without any call.
     */
    private void sendCertMessage(int code, CUSCertResponseData response){
        if(certHandler != null){
            Message m = new Message();
            m.what=code;
            m.obj = response;
            certHandler.sendMessage(m);
        }
    }

    /**
     * The common result path for String listeners: 110 or 111 goes in what and the text in obj.
     * Nothing is sent while listenerHandler is null. Delivery is asynchronous even when this runs
     * on the handler's own thread.
     */
    private void sendStringMessage(int code, String response) {
        if (listenerHandler != null) {
            Message m = new Message();
            m.what = code;
            m.obj = response;
            listenerHandler.sendMessage(m);
        }
    }

    /**
     * Indexed variant for single batch items. arg1 carries the item index, so CallbackHandler can
     * call onSuccess(index, ...) or onError(index, ...) on the ResultCodeListener.
     */
    private void sendArgMessage(int code, int index, String result){
        if(callbackHandler!=null){
            Message message=new Message();
            message.what=code;
            message.obj=result;
            message.arg1=index;
            callbackHandler.sendMessage(message);
        }
    }

    /**
     * 同步获取公钥方法
     */
    @SneakyThrows
    public String getPublicKey(int algLength, String keyOrCert) throws SyncMobileShieldException {
        // Argument errors are raised as plain java.lang.Exception through @SneakyThrows, even
        // though only SyncMobileShieldException is declared. Callers that catch only the declared
        // type will not catch them. Storage misses come as SyncMobileShieldException codes. The
        // same split holds for every synchronous method in this class.
        if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if (!isValidKeyLength(algLength)) {
            throw new Exception("algorithm length: " + algLength);
        }
        String pubKey = null;

        // The stored public key is an entry keyed "PUBKEYRSA" plus the length, e.g.
        // "PUBKEYRSA2048". A missing map, a missing key or an empty value all end in 0X00320000.
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
        if (null != result2) {
            pubKey = result2.get("PUBKEYRSA" + algLength);
        }
        if (pubKey == null || pubKey.isEmpty()) {
            throw new SyncMobileShieldException("0X00320000");
        } else {
            return pubKey;
        }
    }
    /**
     * 同步密钥校验方法
     */
    @SneakyThrows
    public String checkPublicKey(String keyOrCert, String deviceInfo,
                                         String domainName, int algLength) throws SyncMobileShieldException {
        // deviceInfo is required here and pin is not used. This is a pure comparison between the
        // local key and the server's copy, with no pin-derived value involved.
        if (BusinessLocalPublicUtils.isNullOrEmpty(deviceInfo)|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if (!isValidKeyLength(algLength)) {
            throw new Exception("keyExist:algorithm length: " + algLength + " not supported");
        }
        String pubKey = null;
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
        if (result2 != null) {
            pubKey = result2.get("PUBKEYRSA" + algLength);
        }
        if (BusinessLocalPublicUtils.isNullOrEmpty(pubKey)) {
            throw new SyncMobileShieldException("0X00310000");
        }
        // Once the local key is found, the server's key info is fetched synchronously, and the
        // stored base64 string must equal info.publicKey exactly. Only then are the local key
        // files checked, so a mismatch is reported as 0X00330000 before any missing files would
        // give 0X00320000. The value returned is the local public key.
        SyncPostModelimpl sInfo = new SyncPostModelimpl(context, deviceInfo, domainName);
        sInfo.setExtraParams(headers);
        if (!pubKey.equals(sInfo.getInfo(keyOrCert, algLength, "RSA").info.publicKey)) {
            throw new SyncMobileShieldException("0X00330000");
        }
        if (!BusinessLocalPublicUtils.hasKeyFiles(context, keyOrCert, "RSA", algLength)) {
            throw new SyncMobileShieldException("0X00320000");
        }
        return pubKey;
    }

    /** 同步产生密钥并解析证书的方法
     *
     * **/
    @SneakyThrows
    public String genKeyPair(String pinCode, String deviceInfo,
                             String domainName, int algLength, String subjectInfo,
                             String keyOrCert, String pin) throws SyncMobileShieldException {
        if (BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if (!isValidKeyLength(algLength)) {
            throw new Exception("generateKeyRSA:algorithm length: " + algLength + " not supported");
        }

        // userId is the stored id for keyOrCert. It is sent to the server with the request and is
        // also appended to the local part when saving, where recoverRandomPart later requires it
        // as the suffix.
        String userId = BusinessLocalPublicUtils.getId(context, keyOrCert);

        String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);

        String keyOrcertCertAreaFinalPassword = buildHashKey(pin, keyOrCert);

        // Both derived values must be non-empty before anything is sent. An empty hash result
        // stops the call with 0X00880000, and no key request is made.
        if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertCertAreaFinalPassword)) {
            throw new SyncMobileShieldException("0X00880000");
        }

        // The server generates the key pair. Its p field is taken as the public key and d1 as the
        // material that checkKeyAndCert stores as the local part. Both must be non-empty, else
        // 0X00200000. A failed save gives 0X00300000, and in that case the public key is not
        // returned.
        SocketResponseRSAData.ResponseInfo genKeyData = new CertRequestSender(context).
                requestGenKey(pinCode, deviceInfo, domainName, algLength, subjectInfo, keyOrCert, keyOrcertLoginKey, userId)
                .Data.responseInfo;

        String pubKey = genKeyData.p;
        String cert = genKeyData.d1;

        if (pubKey == null || pubKey.isEmpty() || cert == null || cert.isEmpty()) {
            throw new SyncMobileShieldException("0X00200000");
        }
        if (!checkKeyAndCert(keyOrCert, keyOrcertCertAreaFinalPassword,
                cert, userId, pubKey, algLength)) {
            throw new SyncMobileShieldException("0X00300000");
        }
        return pubKey;
    }

    /**
     * 同步生成p10请求方法
     */
    @SneakyThrows
    public String getCsr(String pinCode,String deviceInfo,String domainName,int algLength, String subjectDn,
                                 String keyOrCert, String pin, String hashAlg) throws SyncMobileShieldException {
        if (BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(domainName)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || BusinessLocalPublicUtils.isNullOrEmpty(subjectDn)
                || BusinessLocalPublicUtils.isNullOrEmpty(hashAlg)) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if (!isValidKeyLength(algLength)) {
            throw new Exception("getCSR_RSA:algorithm length: " + algLength + " not supported");
        }
        // Only these five hash names are accepted for a CSR. MD5, which the PKCS#7 methods allow,
        // is refused here. The comparison is case sensitive, so "sha256" fails.
        if (!"SHA1".equals(hashAlg) && !"SHA224".equals(hashAlg)&&!"SHA256".equals(hashAlg)
                && !"SHA384".equals(hashAlg)&&!"SHA512".equals(hashAlg)) {
            throw new Exception("getCSR_RSA:hashAlg "+hashAlg+" not supported");
        }
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
        String pubkey = null;

        if (result2 != null) {
            pubkey = result2.get("PUBKEYRSA" + algLength);
        }
        if (pubkey == null || pubkey.isEmpty()) {
            throw new SyncMobileShieldException("0X00310000");
        }

        // The stored public key is base64 of an X.509 SubjectPublicKeyInfo. It is decoded and
        // rebuilt as an RSAPublicKey so that Pkcs10Request can embed it in the request.
        byte[] pubKeyByte = BusinessLocalPublicUtils.base64decode(pubkey);
        if(null == pubKeyByte) {
            throw new SyncMobileShieldException("0X00400000");
        }

        RSAPublicKey pubKeyRSA = null;
        try {
            // Any failure in this step is folded into pubKeyRSA staying null, which is reported as
            // 0X00700000. That includes a bad encoding, a non-RSA key or the failed cast.
            pubKeyRSA = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKeyByte));
        } catch (Exception e) {
        }
        if (pubKeyRSA == null) {
            throw new SyncMobileShieldException("0X00700000");
        }

        Pkcs10Request pkcs10Request = null;
        try {
            pkcs10Request = Pkcs10Request.create(
                    subjectDn, hashAlg,pubKeyRSA);
        } catch (IOException | IllegalArgumentException e) {
        }
        if (pkcs10Request == null) {
            throw new SyncMobileShieldException("0X00710000");
        }

        byte[] requestBytes = null;
        try {
            // getTbsEncoded yields the to-be-signed bytes. They are padded to one RSA block before
            // the split signing, and the signature over them is attached to this same request
            // object later.
            requestBytes = pkcs10Request.getTbsEncoded();
        } catch (IOException e) {
        }
        if (requestBytes == null) {
            throw new SyncMobileShieldException("0X00720000");
        }

        byte[] requestData = null;
        try {
            // The padding length comes from the stored key's modulus, not from algLength. A
            // 2048-bit key yields 256 bytes, and 256 << 3 = 2048 must equal algLength. The check
            // below therefore rejects a stored key whose size differs from the requested length.
            requestData = BusinessLocalPublicUtils.addPadding(requestBytes, pubKeyRSA.getModulus().bitLength());
        } catch (Exception e) {
        }
        // 检查填充后的hash值是否为空
        if (requestData == null) {
            throw new Exception("getCSR_RSA: info after pkcs1Padding1 is empty");
        }
        if (algLength != requestData.length << 3) {
            throw new Exception("getCSR_RSA:algorithm length and plaintext length does not match. plaintext length: " + requestData.length + " algorithm length:" + algLength);
        }
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);

        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            throw new SyncMobileShieldException("0X00880000");
        }
        // The server is asked for its share of the signature over the padded block first. The
        // local part is recovered only after this call returns, so a missing local part is
        // detected after the network round trip.
        SocketResponseRSAForm socketResponse = new CertRequestSender(context)
                .requestSign(pinCode, deviceInfo, domainName, algLength,
                        keyOrCert, BusinessLocalPublicUtils
                                .base64encode(requestData), hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert));

        String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);

        byte[] token1 = BusinessLocalPublicUtils.base64decode(loginKeyHashResult);
        if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
            throw new SyncMobileShieldException("0X00310000");
        }

        byte[] clientPartSignature = null;
        // signPartitionRSA with type 3 computes the device share from the local part token1 and
        // from the same padded block that was sent to the server.
        clientPartSignature = signPartitionRSA(3, token1, requestData);


        // 计算分段签名异常
        if(clientPartSignature == null || clientPartSignature.length == 0){
            throw new SyncMobileShieldException("0X00950000");
        }
        // A null response and an empty signData both give 0X00210000. The base64 decode below is
        // guarded separately and gives 0X00400000.
        String data=socketResponse == null ? null:socketResponse.Data.responseInfo.signData;

        if (data == null || data.isEmpty()) {
            throw new SyncMobileShieldException("0X00210000");
        }
        byte[] decData = null;
        try {
            decData = BusinessLocalPublicUtils
                    .base64decode(socketResponse.Data.responseInfo.signData);
        } catch (Exception e) {
        }
        if (decData == null) {
            throw new SyncMobileShieldException("0X00400000");
        }

        byte[] signatureResult2 = null;
        // The native merge takes the local part, the server share and the device share, in that
        // order. Its output is the full signature, which must be non-empty or the call fails with
        // 0X00960000.
        signatureResult2 = combinePartitionRSASignature(token1, decData, clientPartSignature);


        // 分段签名合成失败
        if(signatureResult2 == null || signatureResult2.length == 0){
            throw new SyncMobileShieldException("0X00960000");
        }

        // The merged signature is set on the same request object whose to-be-signed bytes were
        // padded and sent. Only after that is the whole request encoded and returned as base64.
        pkcs10Request.setSignature(signatureResult2);

        String pkcs10 = null;
        try {
            pkcs10 = BusinessLocalPublicUtils
                    .base64encode(pkcs10Request.getEncoded());
        } catch (IOException e) {
        }
        if (BusinessLocalPublicUtils.isNullOrEmpty(pkcs10)) {
            throw new SyncMobileShieldException("0X00730000");
        }
        return pkcs10;
    }

    /**
     * 同步签名方法
     */
    @SneakyThrows
    public String rsaEncryptSignSync(String pinCode,String deviceInfo,String domainName,int algLength,
						String keyOrCert,String pin,byte[] data) throws SyncMobileShieldException {
        if (BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || data == null || data.length==0) {
            throw new Exception("parameterIsEmptyOrNull");
        }

        if (!isValidKeyLength(algLength)) {
            throw new Exception("keyLen with RSA sign only can be 1024 or 2048");
        }
        // PKCS#1 v1.5 padding costs 11 bytes. data may therefore hold at most 117 bytes for 1024
        // bits or 245 for 2048. Longer input is refused before any request is made.
        int maxLength = (algLength >> 3) - 11;
        if (data.length > maxLength) {
            throw new Exception("data length is incorrect with keyLen : " + algLength
                    + " , data length can not be longer  than " + maxLength + ". data length :" + data.length);
        }
        // addPadding gets the key length in bits and builds the padded block. That block, base64
        // encoded, is what the server signs and what signPartitionRSA uses locally. An empty or
        // null block stops the call with 0X00410000.
        byte[] instr = BusinessLocalPublicUtils.addPadding(data, algLength);
        
        if (instr == null || instr.length == 0) {
            throw new SyncMobileShieldException("0X00410000");
        }

        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);
        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            throw new SyncMobileShieldException("0X00880000");
        }

        // Same split sequence as getCsr: server share, then local part, device share and merge.
        // Here the merged signature itself is returned as base64 rather than set into a CSR.
        SocketResponseRSAForm socketResponse=new CertRequestSender(
				context).requestSign(pinCode, deviceInfo, domainName, algLength,
				keyOrCert, BusinessLocalPublicUtils
                        .base64encode(instr), hashLoginKey,BusinessLocalPublicUtils.getId(context, keyOrCert));

        String finalPasswordResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
        byte[] byteFinalPasswordResult = BusinessLocalPublicUtils
                .base64decode(finalPasswordResult);
        if (finalPasswordResult.isEmpty() || null == byteFinalPasswordResult || byteFinalPasswordResult.length == 0) {
            throw new SyncMobileShieldException("0X00310000");
        }

        byte[] clientPartSignature = null;
        clientPartSignature = signPartitionRSA(3, byteFinalPasswordResult, instr);

        // 计算分段签名异常
        if(clientPartSignature == null || clientPartSignature.length == 0){
            throw new SyncMobileShieldException("0X00950000");
        }

        String signData = socketResponse == null ? null : socketResponse.Data.responseInfo.signData;

        if (signData == null || signData.isEmpty()) {
            throw new SyncMobileShieldException("0X00210000");
        }
        byte[] decData = null;
        try {
            decData = BusinessLocalPublicUtils
                    .base64decode(socketResponse.Data.responseInfo.signData);
        } catch (Exception e) {
        }
        if (decData == null) {
            throw new SyncMobileShieldException("0X00400000");
        }

        byte[] signatureResult2 = null;
        signatureResult2 = combinePartitionRSASignature(byteFinalPasswordResult, decData, clientPartSignature);


        if(signatureResult2 == null || signatureResult2.length ==0){
            throw new SyncMobileShieldException("0X00960000");// 分段签名合成失败
        }
        return BusinessLocalPublicUtils.base64encode(signatureResult2);
    }

    // 字符串的32字节摘要, base64编码
    private String hash(String str) {
        // The input is taken as UTF-8, so the same pin and key name always give the same digest.
        // SM3 output is 32 bytes, which base64 encodes to 44 characters ending in one '='.
        byte[] bytes = str.getBytes(Charset.forName("utf-8"));
        byte[] hash = new byte[32];
        SM3Digest digest = new SM3Digest();
        digest.update(bytes, 0, bytes.length);
        digest.doFinal(hash, 0);

        return BusinessLocalPublicUtils.base64encode(hash);
    }

    /**
     * Returns this so the call can be chained after the constructor. The map is kept by reference,
     * so changes the caller makes later are seen by lookups that happen after them.
     */
    public RequestMethodRSA setHeaders(Map<String, String> headers) {
        this.headers = headers;
        return this;
    }


    /**
     * Changes the pin asynchronously. The stored public key is loaded and the server's key info is
     * requested with PostModelimpl. PublicKeyInfoListener then compares the two keys and runs
     * verifyKeyPair, which checks the key against the server once more before moving the local
     * part from pin to newPin. Argument and length errors are thrown at once. A missing local key
     * calls listener.onError directly, without any handler.
     */
    public void fetchPublicKey(final int algLength, String pinCode,String deviceInfo,String domainName
            ,final String keyOrCert,final String pin,String newPin,BaseListener listener){
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || listener == null || BusinessLocalPublicUtils.isNullOrEmpty(pin)|| BusinessLocalPublicUtils.isNullOrEmpty(newPin);
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"unsupported algLength for RSA : algLength "+algLength);
		HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA",algLength);
		String pubKey = result2 != null ? result2.get("PUBKEYRSA" + algLength) : null;

		if (BusinessLocalPublicUtils.isNullOrEmpty(pubKey)) {
			listener.onError("0X00310000");
		} else {
			PostModelimpl model = new PostModelimpl(context, pinCode, domainName);
			model.setHeaders(headers);
			model.getInfo(keyOrCert,algLength,"RSA", new PublicKeyInfoListener(this, pubKey, keyOrCert,
					algLength, pin, pinCode, deviceInfo, domainName, newPin));
			// The listener is attached only after getInfo has been started. All later results
			// reach it through sendStringMessage, including those posted from the worker thread in
			// PublicKeyInfoListener.
			attachListener(listener);
		}
    }

    // 参数为空或算法长度不支持时抛出异常
    @SneakyThrows
    private static void sneakyCheck(boolean isParameterEmpty, boolean isLengthUnsupported, String lengthMessage) {
        // The empty-argument test comes first, so a call with both problems reports
        // parameterIsEmptyOrNull. Both exceptions are plain Exception raised through @SneakyThrows
        // on the calling thread, before any request or listener call. Callers build lengthMessage
        // eagerly, so its text must not depend on a value that could be null.
        if (isParameterEmpty) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        if (isLengthUnsupported) {
            throw new Exception(lengthMessage);
        }
    }

    /**
     * 生成p10接口
     */
    public void genCertWithP10Info(final int algLength, final String pinCode, final String deviceInfo
            , final String domainName, String keyOrCert, String pin, UserInfoForP10Data data, BaseListener listener){
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || data == null || listener == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"genCertRSAWithP10Info:algorithm length: " + algLength + " not supported");

		// Requests a certificate built from the supplied user data. No local key material is read
		// or written. An empty cert in the response becomes 0X00110000; otherwise the certificate
		// text is the success value.
		RequestSender requestSender = new RequestSender(context);
		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				SocketResponseRSAForm responseForm = (SocketResponseRSAForm) response;
				String cert = responseForm.Data.responseInfo.cert;

				if (BusinessLocalPublicUtils.isNullOrEmpty(cert)){
					sendStringMessage(111, "0X00110000");
				}else {
					sendStringMessage(110,cert);
				}
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				sendStringMessage(111, errResult.result);
			}
		};

		requestSender.requestCertWithP10Info(algLength, pinCode, deviceInfo, domainName, keyOrCert, pin,
				data, BusinessLocalPublicUtils.getId(context, keyOrCert), callback);
		attachListener(listener);
    }

    /**
     * 下载证书接口
     */
    public void genCert(final int algLength, final String pinCode, final String deviceInfo
            , final String domainName, final String keyOrCert, final String pin, final BaseListener callback){
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || callback == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"genCert:algorithm length: " + algLength + " not supported");

		// Only the login key derived from pin is sent here as requestCode. genCertWithP10Info, by
		// contrast, passes pin itself to the sender.
		String requestCode = helpComputeHashSValue(pin, keyOrCert);

		RequestSender requestSender = new RequestSender(context);
		ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				SocketResponseRSAForm responseForm = (SocketResponseRSAForm) response;
				String cert = responseForm.Data.responseInfo.cert;

				if (BusinessLocalPublicUtils.isNullOrEmpty(cert)){
					sendStringMessage(111, "0X00110000");
				}else {
					sendStringMessage(110,cert);
				}
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				sendStringMessage(111, errResult.result);
			}
		};

		requestSender.requestCert(algLength, pinCode, deviceInfo, domainName, keyOrCert, requestCode,
				BusinessLocalPublicUtils.getId(context, keyOrCert), responseCallback);
		attachListener(callback);
    }

    /**
     * 分段解密接口
     */
    public void signRsaData(final int algLength, final String pinCode, final String deviceInfo, final String domainName,
							final String keyOrCert, final String pin, final byte[] data, BaseListener listener) {
            boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                    ||BusinessLocalPublicUtils.isNullOrEmpty(pin)|| listener == null || data == null || data.length == 0;
			// Decryption input must be exactly one RSA block, because algLength must equal
			// data.length << 3. That means 128 bytes for 1024 bits or 256 bytes for 2048.
			sneakyCheck(isParameterEmpty, !(isValidKeyLength(algLength)) || algLength != data.length << 3,
					"algorithm length and plaintext length does not match.plaintext length: "
							+ (data == null ? 0 : data.length) + " algorithm length:" + algLength);

			String requestCode = helpComputeHashSValue(pin, keyOrCert);

			// finalPassword is computed now, on the calling thread, and captured by the callback.
			// The local part is recovered only once the server has answered.
			String finalPassword = buildHashKey(pin, keyOrCert);

			ResponseCallback callback = new ResponseCallback() {
				@Override
				public void onSuccess(Object response) {
					// Decryption uses the same split sequence as signing. The local part and data
					// give the device share, the server's decData gives the server share, and the
					// native merge joins them. The merged block is then stripped of PKCS#1
					// padding.
					String result = recoverRandomPart(keyOrCert, finalPassword, algLength);
					byte[] token1=BusinessLocalPublicUtils.base64decode(result);

					if (result.isEmpty() || null == token1){
						sendStringMessage(111, "0X00310000");
						return;
					}
					byte[] clientPartSignature = null;
					clientPartSignature = signPartitionRSA(3, token1, data);


					if(clientPartSignature == null || clientPartSignature.length == 0){
						sendStringMessage(111, "0X00920000");
						return;
					}

					String decStr = ((SocketResponseRSAForm) response).Data.responseInfo.decData;
					if(decStr ==null || decStr.isEmpty()){
						sendStringMessage(111, "0X00930000");
						return;
					}
					byte[] base64DecInfo = BusinessLocalPublicUtils.base64decode(decStr);
					if(base64DecInfo == null || base64DecInfo.length == 0){
						sendStringMessage(111, "0X00400000");
						return;
					}

					byte[] signatureResult2 = null;
					signatureResult2 = combinePartitionRSASignature(token1, base64DecInfo, clientPartSignature);

					// 分段结果合成失败
					if(signatureResult2 == null || signatureResult2.length == 0){
						sendStringMessage(111, "0X00940000");
						return;
					}
					byte[] clientPadInfo = null;
					try {
						clientPadInfo = BusinessLocalPublicUtils.removePadding(signatureResult2);
					} catch (Exception e) {
					}
					// The unpadded plaintext must be non-empty and no longer than algLength / 8 -
					// 11 bytes, that is 117 or 245. Anything else, including an exception from
					// removePadding, gives 0X00420000.
					if ((null == clientPadInfo) || (clientPadInfo.length == 0)
                            || (clientPadInfo.length) > (algLength >> 3) - 11 ) {
						sendStringMessage(111, "0X00420000");
						return;
					}
					String decData = BusinessLocalPublicUtils.base64encode(clientPadInfo);
					sendStringMessage(110, decData);
				}

				@Override
				public void onError(SocketResponseForm.SocketResponseData errResult) {
					sendStringMessage(111, errResult.result);
				}
			};
			RequestSender requestSender = new RequestSender(context);
			requestSender.requestDecrypt(algLength, pinCode, deviceInfo, domainName,
					keyOrCert, requestCode, BusinessLocalPublicUtils.base64encode(data),
					BusinessLocalPublicUtils.getId(context, keyOrCert), callback);

			attachListener(listener);
    }

    /**
     * 信封解密接口
     *
     * @param mode        64 或 65
     * @param paddingType 48 或 49
     */
    public void signAesRsaData(final int algLength, String pinCode, String deviceInfo, String domainName,
                               String keyOrCert, String pin, final byte[] aesKey, byte[] iv, final byte[] aesInfo
            , final int mode, final int paddingType, byte[] ad, BaseListener listener) {
		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
				|| listener == null || iv == null || iv.length == 0 || aesInfo == null || aesInfo.length == 0
                || aesKey==null || aesKey.length==0;
		// iv is the RSA block sent to the server, so it must be exactly algLength / 8 bytes.
		// aesKey and aesInfo are used only after the RSA step, in the Sm2Crypto calls.
		sneakyCheck(isParameterEmpty, !(isValidKeyLength(algLength)) || algLength != iv.length << 3,
				"algorithm length and plaintext length does not match.plaintext length: "
						+ (iv == null ? 0 : iv.length) + " algorithm length: " + algLength);

		String requestCode = helpComputeHashSValue(pin, keyOrCert);

		String keyOrcertPasswordHash = buildHashKey(pin, keyOrCert);

        RequestSender requestSender=new RequestSender(context);

		ResponseCallback responseCallback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {

				// The RSA part mirrors signRsaData, with iv in place of data and the same error
				// codes for the local part, the device share, the decode and the merge.
				String headHash = recoverRandomPart(keyOrCert, keyOrcertPasswordHash, algLength);
				byte[] byteHeadHash = BusinessLocalPublicUtils.base64decode(headHash);
				if (headHash.isEmpty() || null == byteHeadHash) {
					sendStringMessage(111, "0X00310000");
					return;
				}

				byte[] bindingPart = signPartitionRSA(3, byteHeadHash, iv);


                // 计算分段签名异常
                if(bindingPart == null || bindingPart.length ==0){
                    sendStringMessage(111, "0X00920000");
                    return;
                }

				String decStr = ((SocketResponseRSAForm) response).Data.responseInfo.decData;

				if(decStr !=null && !decStr.isEmpty()){

					byte[] base64DecInfo = null;
					base64DecInfo = BusinessLocalPublicUtils.base64decode(decStr);

					if(base64DecInfo == null || base64DecInfo.length == 0){
						sendStringMessage(111, "0X00400000");
						return;
					}
					byte[] secondPart = combinePartitionRSASignature(byteHeadHash, base64DecInfo, bindingPart);

					if(secondPart == null || secondPart.length == 0){
                        sendStringMessage(111, "0X00940000");
						return;
					}

                    byte[] clientPadInfo = null;

                    // removePadding serves here only as a check on the merged block. The Sm2Crypto
                    // calls below receive the padded block secondPart, not clientPadInfo.
                    try {
                        clientPadInfo = BusinessLocalPublicUtils.removePadding(secondPart);
                    } catch (Exception e) {
                    }

                    if (clientPadInfo == null || clientPadInfo.length == 0
                            || clientPadInfo.length > (algLength >> 3) - 11) {
                        sendStringMessage(111, "0X00420000");
                        return;
                    }

                    byte[] recAESKey = null;

                    // mode and paddingType are checked only after the server round trip.
                    // paddingType is tested first, so a call where both are wrong reports
                    // 0X00a30000. mode 64 selects the encrypt calls and 65 the decrypt calls;
                    // paddingType 49 adds ad as associated data.
                    if(paddingType != 48 && paddingType != 49){
                        sendStringMessage(111, "0X00a30000");
                        return;
                    }

                    if(mode != 64 && mode != 65){
                        sendStringMessage(111, "0X00a20000");
                        return;
                    }

                    if(mode == 64) {

                        if (paddingType == 48) {
                            try {
                                recAESKey = Sm2Crypto.encrypt(aesInfo, secondPart, 32);
                            } catch (Exception e) {
                            }
                        }

                        if (paddingType == 49) {
                            try {
                                recAESKey = Sm2Crypto.encryptWithAad(aesInfo, secondPart, ad, 32);
                            } catch (Exception e) {
                            }
                        }
                    }

                    if(mode == 65) {
                        if (paddingType == 48) {
                            try {
                                recAESKey = Sm2Crypto.decrypt(aesInfo, secondPart);
                            } catch (Exception e) {
                            }
                        }

                        if (paddingType == 49) {
                            try {
                                recAESKey = Sm2Crypto.decryptWithAad(aesInfo, secondPart, ad);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // If the selected Sm2Crypto call throws, recAESKey stays null and the error is
                    // 0X00a10000. Otherwise aesKey and recAESKey go to Sm2Crypto.decryptData with
                    // 16, and its non-empty output is returned as base64.
                    if(recAESKey == null || recAESKey.length == 0) {
                        sendStringMessage(111, "0X00a10000");
                        return;
                    }
                    byte[] recAESInfo = null;
                    try {
                        recAESInfo = Sm2Crypto.decryptData(aesKey, recAESKey, 16);
                    } catch (Exception e) {
                    }

                    if (recAESInfo == null || recAESInfo.length == 0) {
                        sendStringMessage(111, "0X009a0000");
                        return;
                    }

                    String resStr = BusinessLocalPublicUtils.base64encode(recAESInfo);
                    sendStringMessage(110, resStr);
                }else {
                    sendStringMessage(111, "0X00930000");
                }

			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
			}
		};
		requestSender.requestDecrypt(algLength, pinCode, deviceInfo,
				domainName, keyOrCert, requestCode, BusinessLocalPublicUtils.base64encode(iv),
				BusinessLocalPublicUtils.getId(context, keyOrCert), responseCallback);
		attachListener(listener);
    }

    /**保存签名证书
     *
     */
    public void saveSignCert(final int algLength, String keyOrCert, String cert, final BaseListener listener) {
		// Only the length is checked here. keyOrCert, cert and listener are not validated. The
		// listener is called directly on the calling thread, with "" on success.
		sneakyCheck(false, !isValidKeyLength(algLength),
				"saveSignCert:algorithm length: " + algLength + " not supported");
		boolean isStored = BusinessLocalPublicUtils.saveSignCertEntry(context, keyOrCert, cert, "RSA",algLength);
		if (isStored) {
			listener.onSuccess("");
		} else {
			listener.onError("0X00300000");
		}
    }

    public void readSignCert(final int algLength, String keyOrCert, final BaseListener listener) {
        sneakyCheck(false, !isValidKeyLength(algLength),
                "readSignCert:algorithm length: " + algLength + " not supported");
        // The certificate entry is keyed "SignCertRSA" plus the length. The listener is called
        // directly, not through a handler.
        HashMap<String, String> certInfo = BusinessLocalPublicUtils.loadSignCertEntry(context, keyOrCert, "RSA", algLength);
        if (certInfo != null) {
            String cert = certInfo.get("SignCertRSA" + algLength);
            if (!cert.isEmpty()) {
                listener.onSuccess(cert);
                return;
            }
        }
        listener.onError("0X00310000");
    }

    /**
     * 获取公钥的方法
     */
    public void getPublicKeyAsync(final int algLength, String keyOrCert,BaseListener listener){
        // Everything here is local and runs on the calling thread, so the listener has been called
        // by the time this method returns.
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert) || listener == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "algorithm length: " + algLength);
		HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
		String pubKey = null;
		
		if (null != result2) {
			pubKey = result2.get("PUBKEYRSA" + algLength);
		}
		if (pubKey == null || pubKey.isEmpty()) {
			listener.onError("0X00320000");
		} else {
			listener.onSuccess(pubKey);
		}
    }
    /**
     * 异步生成p10请求方法
     */
    public void getCsrAsync(final String pinCode, String deviceInfo, String domainName, int algLength, String subjectDn,
                            String keyOrCert, String pin, String hashAlg,final BaseListener listener) {
		// Asynchronous form of getCsr. Errors found before the request go straight to
		// listener.onError on the calling thread: a missing key, a bad encoding or a failed CSR
		// build. Errors after the server answers go through listenerHandler. The two padding
		// checks throw instead of calling the listener.
		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
				|| BusinessLocalPublicUtils.isNullOrEmpty(domainName) || BusinessLocalPublicUtils.isNullOrEmpty(pin)
				|| listener == null || BusinessLocalPublicUtils.isNullOrEmpty(subjectDn)
				|| BusinessLocalPublicUtils.isNullOrEmpty(hashAlg);
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"getCSR_RSA:algorithm length: " + algLength + " not supported");
		sneakyCheck(false, !"SHA1".equals(hashAlg) && !"SHA224".equals(hashAlg)&&!"SHA256".equals(hashAlg)
                && !"SHA384".equals(hashAlg)&&!"SHA512".equals(hashAlg),
				"getCSR_RSA:hashAlg "+hashAlg+" not supported");
		HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
		String pubkey = null;

		if (result2 != null) {
			pubkey = result2.get("PUBKEYRSA" + algLength);
		}
		if (pubkey == null || pubkey.isEmpty()) {
			listener.onError("0X00310000");
			return;
		}

		byte[] pubKeyByte = BusinessLocalPublicUtils.base64decode(pubkey);
		if(null == pubKeyByte) {
			listener.onError("0X00400000");
			return;
		}

		RSAPublicKey pubKeyRSA = null;
		try {
			pubKeyRSA = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(pubKeyByte));
		} catch (Exception e) {
		}
		if (pubKeyRSA == null) {
			listener.onError("0X00700000");
			return;
		}

		Pkcs10Request pkcs10Request = null;
		try {
			pkcs10Request = Pkcs10Request.create(subjectDn,
					hashAlg, pubKeyRSA);
		} catch (IOException | IllegalArgumentException e) {
		}
		if (pkcs10Request == null) {
			listener.onError("0X00710000");
			return;
		}

		byte[] requestBytes = null;
		try {
			requestBytes = pkcs10Request.getTbsEncoded();
		} catch (IOException e) {
		}
		if (requestBytes == null) {
			listener.onError("0X00720000");
			return;
		}
		byte[] requestData = null;
		try {
			requestData = BusinessLocalPublicUtils.addPadding(requestBytes, pubKeyRSA
					.getModulus().bitLength());
		} catch (Exception e) {
		}
		// 检查填充后的hash值是否为空
		sneakyCheck(false, requestData == null, "getCSR_RSA: info after pkcs1Padding1 is empty");
		sneakyCheck(false, algLength != requestData.length << 3,
				"getCSR_RSA:algorithm length and plaintext length does not match. plaintext length: " + requestData.length
					+ " algorithm length:" + algLength);

		String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
		String finalPassword = buildHashKey(pin, keyOrCert);

		if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
				|| BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
			listener.onError("0X00880000");
			return;
		}

		// Copies for capture by the anonymous callback. requestData and pkcs10Request are
		// reassigned above, so they are not effectively final and cannot be captured directly.
		byte[] finalData = requestData;
		Pkcs10Request finalRequest = pkcs10Request;
		ResponseCallback callback = new ResponseCallback() {

			@Override
			public void onSuccess(Object response) {
				// The local part is read only here, after the server answered. Its absence gives
				// 0X00310000 through the handler, even though the server has already signed.
				String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
				byte[] token1 = BusinessLocalPublicUtils.base64decode(loginKeyHashResult);

				if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
					sendStringMessage(111, "0X00310000");
					return;
				}
				byte[] clientPartSignature = null;
				clientPartSignature = signPartitionRSA(3, token1, finalData);

				// 计算分段签名异常
				if(clientPartSignature == null || clientPartSignature.length == 0){
					sendStringMessage(111, "0X00950000");
					return;
				}
				String data=response == null ? null:((SocketResponseRSAForm) response).Data.responseInfo.signData;

				if (data != null && !data.isEmpty()) {
					byte[] decData = null;
					try {
						decData = BusinessLocalPublicUtils
								.base64decode(((SocketResponseRSAForm) response).Data.responseInfo.signData);
					} catch (Exception e) {
					}
					if (decData == null) {
						sendStringMessage(111, "0X00400000");
						return;
					}

					byte[] signatureResult2 = null;
					signatureResult2 = combinePartitionRSASignature(token1, decData, clientPartSignature);


					// 分段签名合成失败
					if(signatureResult2 == null || signatureResult2.length == 0){
						sendStringMessage(111, "0X00960000");
						return;
					}

					// finalRequest is the object built above, so the encoded CSR carries exactly
					// the to-be-signed bytes that were padded and sent.
					finalRequest.setSignature(signatureResult2);

					String pkcs10 = null;
					try {
						pkcs10 = BusinessLocalPublicUtils
								.base64encode(finalRequest.getEncoded());
					} catch (IOException e) {
					}
					if (BusinessLocalPublicUtils.isNullOrEmpty(pkcs10)) {
						sendStringMessage(111, "0X00730000");
						return;
					}
					sendStringMessage(110, pkcs10);
				} else {
					sendStringMessage(111, "0X00210000");
				}
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				sendStringMessage(111, errResult.result);
			}
		};
		RequestSender sInfo=new RequestSender(context);
		sInfo.requestSign(pinCode, deviceInfo, domainName, algLength,
				keyOrCert, BusinessLocalPublicUtils
						.base64encode(requestData), hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert),callback);
		attachListener(listener);
    }
    
    /** 异步下载证书(带证书信息)的方法
     *
     * **/
    public void genCertAsyncWithInfo(final String pinCode, String deviceInfo,
    		String domainName, int algLength, String keyOrCert,
    		String pin,String certdn,final BaseListener listener) {
    		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
    				|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)|| BusinessLocalPublicUtils.isNullOrEmpty(pin)
    				|| BusinessLocalPublicUtils.isNullOrEmpty(certdn)
    				|| listener == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"genCert:algorithm length: " + algLength + " not supported");

		// certdn is sent with the login key and the user id. An empty cert in the response becomes
		// 0X00110000.
		String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);

		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				String cert = ((SocketResponseRSAForm) response).Data.responseInfo
						.cert;

				if (cert != null && !cert.isEmpty()) {
					sendStringMessage(110, cert);
				} else {
					sendStringMessage(111, "0X00110000");
				}
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				sendStringMessage(111, errResult.result);
			}
		};

		RequestSender requestSender = new RequestSender(context);
		requestSender.requestCertWithDn(pinCode, deviceInfo, domainName, algLength,
				keyOrCert, keyOrcertLoginKey,
				BusinessLocalPublicUtils.getId(context, keyOrCert),certdn,callback);
		attachListener(listener);
    }
    /**
     * 单次符合pkcs7规范的签名, 结果按序号回调
     */
    final void signPkcs7Request(final int currentIndex, final String pinCode,final String deviceInfo,final String domainName,
									   final int algLength,final String keyOrCert,final String pin,
									   final byte[] data,final String pkcs7SignDates, final String hashAlg, ResultCodeListener listener){
        // One PKCS#7 signing step for batch item currentIndex. pkcs7SignDates is parsed as one DER
        // certificate and becomes the only chain entry of a SignSession. The session's encoded
        // digest of data is padded and signed by the split scheme, and buildSignedData takes the
        // merged signature. Early failures call listener.onError(currentIndex, ...) directly.
        // Results after the server answers go through callbackHandler with the index in arg1.
        X509CertificateHolder[] chain=new X509CertificateHolder[1];
        byte[] instr = null;
        ASN1InputStream asn11 = null;
        try {
            asn11 = new ASN1InputStream(BusinessLocalPublicUtils.base64decode(pkcs7SignDates));
        } catch (Exception e) {
        }
        // If the decode or the stream constructor throws, asn11 stays null and the item fails with
        // 0X00970000 before any request.
        if (asn11 == null) {
            listener.onError(currentIndex, "0X00970000");// 签名前解析证书列出错
            return;
        }
        ASN1Sequence rielAsn1;
        try {
            // Read, cast and certificate errors are printed and the value set to null rather than
            // reported. The next check happens only after SignSession has been built.
            rielAsn1=(ASN1Sequence)asn11.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            rielAsn1 = null;
        }
        X509CertificateHolder x509Cert;
        try {
            x509Cert = new X509CertificateHolder(Certificate.getInstance(rielAsn1));
        } catch (Exception e) {
            e.printStackTrace();
            x509Cert = null;
        }
        chain[0]=x509Cert;

        SignSession session=null;
        try {
            session = new SignSession(null, chain,hashAlg, new Date());
            session.update(data);
            instr = session.getEncodedDigest();
        } catch (Exception e) {
        }
        if (session == null || instr == null || instr.length == 0) {
            listener.onError(currentIndex, "0X00980000");
            return;
        }
        // The encoded digest, not data itself, is padded to algLength bits. That block is what
        // both the server and signPartitionRSA sign.
        byte[] finalInstr = BusinessLocalPublicUtils.addPadding(instr, algLength);

        if (finalInstr == null || finalInstr.length == 0) {
            listener.onError(currentIndex, "0X00410000");
            return;
        }

        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);
        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            listener.onError(currentIndex, "0X00880000");
            return;
        }
        // Copy for capture by the callback. The same session that computed the digest later
        // receives the merged signature in buildSignedData.
        SignSession finalSession = session;
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
                byte[] token1 = BusinessLocalPublicUtils
                        .base64decode(loginKeyHashResult);
                if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00310000");
                    return;
                }
                byte[] clientPartSignature = null;

                clientPartSignature = signPartitionRSA(3, token1, finalInstr);


                if (clientPartSignature == null || clientPartSignature.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00950000");
                    return;
                }
                SocketResponseRSAForm form = (SocketResponseRSAForm) response;
                String signData= form == null ? null:form.Data.responseInfo.signData;

                if (signData == null || signData.isEmpty()) {
                    sendArgMessage(111, currentIndex, "0X00210000");
                    return;
                }

                byte[] decData = null;
                try {
                    decData = BusinessLocalPublicUtils
                            .base64decode(form.Data.responseInfo.signData);
                } catch (Exception e) {
                }

                if (decData == null) {
                    sendArgMessage(111, currentIndex, "0X00400000");
                    return;
                }

                byte[] signatureResult = null;
                signatureResult = combinePartitionRSASignature(token1, decData, clientPartSignature);


                // 签名合成异常
                if (signatureResult == null || signatureResult.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00960000");
                    return;
                }

                // finalData starts as an empty array. An exception in buildSignedData therefore
                // leaves it empty and leads to 0X00990000.
                byte[] finalData = new byte[0];
                try {
                    finalData = finalSession.buildSignedData(signatureResult);
                } catch (Exception e) {
                }
                if (finalData == null || finalData.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00990000");
                    return;
                }
                sendArgMessage(110, currentIndex, BusinessLocalPublicUtils.base64encode(finalData));
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendArgMessage(111, currentIndex, errResult.result);
            }
        };
        RequestSender requestSender=new RequestSender(context);
        requestSender.requestSign(pinCode, deviceInfo, domainName, algLength,
                keyOrCert, BusinessLocalPublicUtils
                        .base64encode(finalInstr), hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert),responseCallback);
        // Replaces callbackHandler with one that delivers to this listener. In a batch the
        // listener is the BatchCallback, whose onSuccess starts the next item.
        attachCallbackListener(listener);
    }

    /**
     * 单次rsa数据签名, 结果按序号回调
     */
    private void requestSignData(final int currentIndex, final int algLength, final String pinCode, final String deviceInfo,
                                 final String domainName, final String keyOrCert, final String pin, final byte[] data,
                                 ResultCodeListener listener) {
        // Plain signing of one batch item, with the same split sequence as signRsaAsync but
        // reporting with the item index. Callers check the data length against algLength / 8 - 11
        // before calling, so the padding here does not see oversized input from them.
        byte[] finalInstr = BusinessLocalPublicUtils.addPadding(data, algLength);
        if (finalInstr == null || finalInstr.length == 0) {
            listener.onError(currentIndex, "0X00410000");
            return;
        }
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);
        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            listener.onError(currentIndex, "0X00880000");
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
                byte[] token1 = BusinessLocalPublicUtils.base64decode(loginKeyHashResult);
                if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00310000");
                    return;
                }
                byte[] clientPartSignature = signPartitionRSA(3, token1, finalInstr);
                if (clientPartSignature == null || clientPartSignature.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00950000");
                    return;
                }
                SocketResponseRSAForm form = (SocketResponseRSAForm) response;
                String signData = form == null ? null : form.Data.responseInfo.signData;
                if (signData == null || signData.isEmpty()) {
                    sendArgMessage(111, currentIndex, "0X00210000");
                    return;
                }
                byte[] decData = null;
                try {
                    decData = BusinessLocalPublicUtils.base64decode(form.Data.responseInfo.signData);
                } catch (Exception e) {
                }
                if (decData == null) {
                    sendArgMessage(111, currentIndex, "0X00400000");
                    return;
                }
                byte[] signatureResult = combinePartitionRSASignature(token1, decData, clientPartSignature);
                if (signatureResult == null || signatureResult.length == 0) {
                    sendArgMessage(111, currentIndex, "0X00960000");
                    return;
                }
                sendArgMessage(110, currentIndex, BusinessLocalPublicUtils.base64encode(signatureResult));
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendArgMessage(111, currentIndex, errResult.result);
            }
        };
        new RequestSender(context).requestSign(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                BusinessLocalPublicUtils.base64encode(finalInstr), hashLoginKey,
                BusinessLocalPublicUtils.getId(context, keyOrCert), responseCallback);
        attachCallbackListener(listener);
    }

    /**
     * 批量符合pkcs7规范的签名, 列表最多20条
     */
    public void signPkcs7Batch(final String pinCode, final String deviceInfo, final String domainName, final int algLength, final String keyOrCert, final String pin,
                               final List<String> dataBase64List, final String pkcs7SignDates,final String hashAlg,final BatchSignListener listener){
        // Only item 0 is started here. Pkcs7BatchCallback starts each later item when the previous
        // one succeeds, so items run strictly one after another with at most one request in
        // flight. At most 20 items are allowed, and MD5 is accepted besides the SHA names.
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || listener == null||dataBase64List==null
                || dataBase64List.size()==0
                ||BusinessLocalPublicUtils.isNullOrEmpty(pkcs7SignDates)||BusinessLocalPublicUtils.isNullOrEmpty(hashAlg);
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "algorithm length NORMAL_ERROR: " + algLength);
        sneakyCheck(false, !"MD5".equals(hashAlg)&&!"SHA1".equals(hashAlg) && !"SHA224".equals(hashAlg)&& !"SHA256".equals(hashAlg)
                && !"SHA384".equals(hashAlg)&&!"SHA512".equals(hashAlg),
                "signPKCS7_RSA:hashAlg "+hashAlg+" not supported");
        sneakyCheck(false, dataBase64List.size()>20, "The size of list can not be greater than 20");
        // A one-element array, so that all callbacks of this batch share one mutable flag by
        // reference. It makes sure the result map is posted once.
        boolean[] hasSendSuccess={false};
        // The map is keyed by the base64 input string, not by index. Two identical entries in the
        // list share one key, so the delivered map can be smaller than the list.
        final HashMap<String, String> resultMap = new HashMap<>(
                dataBase64List.size());

        byte[] currentSourceData= BusinessLocalPublicUtils.
                base64decode(dataBase64List.get(
                        0));
        // A first item that fails to decode reports index 0 directly to the listener. Nothing is
        // started and no batch handler is attached.
        if (currentSourceData == null||currentSourceData.length==0) {
            listener.onError(0, "0X00400000");
        }else {
            signPkcs7Request(0, pinCode, deviceInfo, domainName, algLength, keyOrCert, pin, currentSourceData,
                    pkcs7SignDates, hashAlg,
                    new Pkcs7BatchCallback(this, resultMap, dataBase64List, hasSendSuccess, pinCode,
                            deviceInfo, domainName, algLength, keyOrCert, pin, pkcs7SignDates, hashAlg));
            attachBatchListener(listener);
        }

    }
    /**
     * 批量rsa数据签名, 列表最多20条
     */
    public void signRsaBatch(final String pinCode,final String deviceInfo,final String domainName,final int algLength,final String keyOrCert,final String pin,
                                             final List<String> dataBase64List, final BatchSignListener listener){
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || listener == null||dataBase64List==null
                || dataBase64List.size()==0;
        // Empty arguments are reported before the size limit. The length test comes after, so 21
        // items with an unsupported algLength report the size problem.
        sneakyCheck(isParameterEmpty, dataBase64List != null && dataBase64List.size()>20,
                "The size of list can not be greater than 20");
        sneakyCheck(false, !isValidKeyLength(algLength), "keyLen with RSA sign only can be 1024 or 2048");
        boolean[] hasSendSuccess={false};
        final HashMap<String, String> resultMap = new HashMap<>(
                dataBase64List.size());

        byte[] currentSourceData= BusinessLocalPublicUtils.
                base64decode(dataBase64List.get(
                        0));
        if (currentSourceData == null||currentSourceData.length==0) {
            listener.onError(0, "0X00400000");
        }else {

            // Each item must fit in one padded block. With 2048 bits, a 246-byte item is refused
            // with 0X00430000 because 245 is the limit; SignBatchCallback applies the same test to
            // later items.
            if (currentSourceData.length>(algLength >> 3) - 11) {
                listener.onError(0, "0X00430000");
                return;
            }

            requestSignData(0, algLength, pinCode, deviceInfo, domainName, keyOrCert, pin, currentSourceData,
                    new SignBatchCallback(this, dataBase64List, resultMap, hasSendSuccess, algLength,
                            pinCode, deviceInfo, domainName, keyOrCert, pin));
            attachBatchListener(listener);
        }

    }
    /** 异步在线产生密钥并解析证书的方法(带业务数据)
     *
     * **/
    public void genCertWithBusData(final String pinCode, String deviceInfo,
    		String domainName, int algLength, final String keyOrCert,
    		String pin,CertBusData data,final BaseCertListener listener) {
    		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
    				|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
    				|| BusinessLocalPublicUtils.isNullOrEmpty(pin)
    				|| listener == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"generateKeyRSA:algorithm length: " + algLength + " not supported");
		final String userId = BusinessLocalPublicUtils.getId(context,
				keyOrCert);

		// genCertWithBusData reports through certHandler with CUSCertResponseData. A failed key
		// derivation is reported directly through onCertError before any request. On success the
		// stored public key is returned, together with the server's result code, message and cert
		// field. The locally stored part comes from d1.
		final String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);

		final String keyOrcertCertAreaFinalPassword = buildHashKey(pin, keyOrCert);

		if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertLoginKey)
				|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertCertAreaFinalPassword)) {
			CUSCertResponseData certResponseData=new CUSCertResponseData();
			certResponseData.errorCode="0X00880000";
			listener.onCertError(certResponseData);
			return;
		}

		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				SocketResponseRSAForm form = (SocketResponseRSAForm) response;
				SocketResponseRSAData.ResponseInfo info = form.Data.responseInfo;
				CUSCertResponseData certResponseData = null;
				String pubKey = info.p;
				String cert = info.d1;

				if (pubKey != null && !pubKey.isEmpty() && cert != null
						&& !cert.isEmpty()) {
					if (checkKeyAndCert(keyOrCert, keyOrcertCertAreaFinalPassword,
							cert, userId, pubKey, algLength)) {
						certResponseData=new CUSCertResponseData();
						// On success errorCode carries the server's result value, not a fixed
						// code. A listener should read cert and publicKey rather than expect
						// errorCode to be empty.
						certResponseData.errorCode=form.Data.result;
						certResponseData.errorMsg=form.Data.msg;
						certResponseData.cert=form.Data.responseInfo.cert;
						certResponseData.publicKey=pubKey;
						sendCertMessage(110, certResponseData);
					} else {
						certResponseData=new CUSCertResponseData();
						certResponseData.errorCode="0X00300000";

						sendCertMessage(111, certResponseData);
					}
				} else {
					certResponseData=new CUSCertResponseData();
					certResponseData.errorCode="0X00200000";
					sendCertMessage(111, certResponseData);
				}
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				CUSCertResponseData certResponseData=new CUSCertResponseData();
				certResponseData.errorCode=errResult.result;
				certResponseData.errorMsg=errResult.msg;
				sendCertMessage(111, certResponseData);
			}
		};
		RequestSender requestSender=new RequestSender(context);
		requestSender.requestGenKeyWithBusData(pinCode, deviceInfo, domainName, algLength,
				keyOrCert, keyOrcertLoginKey, userId,data,callback);
		attachCertListener(listener);
    }

    public void updateCertWithBusData(String pinCode, String deviceInfo, String domainName, int algLength,
                                      String keyOrCert, CertBusData data, final BaseCertListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert) || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "updateRSACert:algorithm length: " + algLength + " not supported");
        // No pin-derived value is sent here. A missing cert gives errorCode "0x00000061" with no
        // message. Transport errors copy the server's result and msg.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                SocketResponseRSAForm form = (SocketResponseRSAForm) response;
                String cert = form.Data.responseInfo.cert;
                CUSCertResponseData certResponseData = new CUSCertResponseData();
                if (cert != null && !cert.isEmpty()) {
                    certResponseData.errorCode = form.Data.result;
                    certResponseData.cert = form.Data.responseInfo.cert;
                    sendCertMessage(110, certResponseData);
                } else {
                    certResponseData.errorCode = "0x00000061";
                    sendCertMessage(111, certResponseData);
                }
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                CUSCertResponseData certResponseData = new CUSCertResponseData();
                certResponseData.errorCode = errResult.result;
                certResponseData.errorMsg = errResult.msg;
                sendCertMessage(111, certResponseData);
            }
        };
        new RequestSender(context).requestUpdateCertWithBusData(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                BusinessLocalPublicUtils.getId(context, keyOrCert), data, callback);
        attachCertListener(listener);
    }

    /**
     * 异步校验本地密钥随机分量
     */
    public void signWithKeyAsync(String pinCode,String deviceInfo,String domainName, int algLength, String keyOrCert,
                                      String pin,BaseListener listener) {
	    boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
			    || BusinessLocalPublicUtils.isNullOrEmpty(pin) || listener == null;
	    sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "keyLen with RSA sign only can be 1024 or 2048");

	    // signWithKeyAsync checks that the server accepts the login key, then that the local part
	    // can be recovered under the derived password. Nothing is signed. Success carries an empty
	    // string.
	    String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
	    String finalPassword = buildHashKey(pin, keyOrCert);

	    if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
			    || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
		    listener.onError("0X00880000");
		    return;
	    }

	    ResponseCallback callback=new ResponseCallback() {
		    @Override
		    public void onSuccess(Object response) {
			    String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
			    byte[] token1 = BusinessLocalPublicUtils
					    .base64decode(loginKeyHashResult);
			    if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
				    sendStringMessage(111, "0X00310000");
				    return;
			    }

			    sendStringMessage(110, "");
		    }

		    @Override
		    public void onError(SocketResponseForm.SocketResponseData errResult) {
			    sendStringMessage(111, errResult.result);
		    }
	    };

	    RequestSender sInfo=new RequestSender(context);
	    sInfo.requestKeyCheck(algLength, pinCode, deviceInfo, domainName,
			    keyOrCert, hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert),callback);
	    attachListener(listener);
    }

    public void signPkcs7Async(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                               String pin, byte[] data, String pkcs7SignDates, String hashAlg, BaseListener listener)
            throws IOException, CertificateParsingException {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || listener == null || data == null || data.length == 0
                || BusinessLocalPublicUtils.isNullOrEmpty(pkcs7SignDates) || BusinessLocalPublicUtils.isNullOrEmpty(hashAlg);
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "algorithm length NORMAL_ERROR: " + algLength);
        sneakyCheck(false, !"MD5".equals(hashAlg) && !"SHA1".equals(hashAlg) && !"SHA224".equals(hashAlg)
                && !"SHA256".equals(hashAlg) && !"SHA384".equals(hashAlg) && !"SHA512".equals(hashAlg),
                "signPKCS7_RSA:hashAlg " + hashAlg + " not supported");
        // In signPkcs7Async, unlike signPkcs7Request, a failing readObject or a non-sequence
        // object is thrown to the caller instead of being reported to the listener. Only a failed
        // stream construction gives 0X00970000.
        X509CertificateHolder[] chain = new X509CertificateHolder[1];
        byte[] instr = null;
        ASN1InputStream asn11 = null;
        try {
            asn11 = new ASN1InputStream(BusinessLocalPublicUtils.base64decode(pkcs7SignDates));
        } catch (Exception e) {
        }
        if (asn11 == null) {
            listener.onError("0X00970000");
            return;
        }
        ASN1Sequence rielAsn1 = (ASN1Sequence) asn11.readObject();
        chain[0] = new X509CertificateHolder(Certificate.getInstance(rielAsn1));
        SignSession session = null;
        try {
            // Any exception while building the session or computing the digest is swallowed.
            // sendPkcs7SignRequest then reports the resulting null session or digest as
            // 0X00980000.
            session = new SignSession(null, chain, hashAlg, new Date());
            session.update(data);
            instr = session.getEncodedDigest();
        } catch (Exception e) {
        }
        sendPkcs7SignRequest(pinCode, deviceInfo, domainName, algLength, keyOrCert, pin, session, instr, listener);
    }

    public void signPkcs7WithHashAsync(String pinCode, String deviceInfo, String domainName, int algLength,
                                       String keyOrCert, String pin, byte[] data, String pkcs7SignDates, String hashAlg,
                                       BaseListener listener) throws IOException, CertificateParsingException {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || listener == null || data == null || data.length == 0
                || BusinessLocalPublicUtils.isNullOrEmpty(pkcs7SignDates) || BusinessLocalPublicUtils.isNullOrEmpty(hashAlg);
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "algorithm length NORMAL_ERROR: " + algLength);
        sneakyCheck(false, !"MD5".equals(hashAlg) && !"SHA1".equals(hashAlg) && !"SHA224".equals(hashAlg)
                && !"SHA256".equals(hashAlg) && !"SHA384".equals(hashAlg) && !"SHA512".equals(hashAlg),
                "signPKCS7_RSA:hashAlg " + hashAlg + " not supported");
        X509CertificateHolder[] chain = new X509CertificateHolder[1];
        byte[] instr = null;
        ASN1InputStream asn11 = null;
        try {
            asn11 = new ASN1InputStream(BusinessLocalPublicUtils.base64decode(pkcs7SignDates));
        } catch (Exception e) {
        }
        if (asn11 == null) {
            listener.onError("0X00970000");
            return;
        }
        ASN1Sequence rielAsn1 = (ASN1Sequence) asn11.readObject();
        chain[0] = new X509CertificateHolder(Certificate.getInstance(rielAsn1));
        SignSession session = null;
        try {
            // Uses the six-argument SignSession constructor, and takes the value to sign from
            // BusinessModelRSAimpl.hashDataAndEncodeHashAlg(data, hashAlg) instead of
            // session.getEncodedDigest(). Everything after this is shared with signPkcs7Async
            // through sendPkcs7SignRequest.
            session = new SignSession(null, chain, null, hashAlg, new Date(), false);
            session.update(data);
            instr = new BusinessModelRSAimpl(context, pinCode, domainName).hashDataAndEncodeHashAlg(data, hashAlg);
        } catch (Exception e) {
        }
        sendPkcs7SignRequest(pinCode, deviceInfo, domainName, algLength, keyOrCert, pin, session, instr, listener);
    }

    // pkcs7签名的分段签名请求, 结果经 listenerHandler 回调
    private void sendPkcs7SignRequest(String pinCode, String deviceInfo, String domainName, final int algLength,
                                      final String keyOrCert, String pin, final SignSession session, byte[] instr,
                                      BaseListener listener) {
        // A null session or empty digest from the caller's try block, where any exception was
        // swallowed, is reported here as 0X00980000, directly to the listener.
        if (session == null || instr == null || instr.length == 0) {
            listener.onError("0X00980000");
            return;
        }
        final byte[] finalInstr = BusinessLocalPublicUtils.addPadding(instr, algLength);
        if (finalInstr == null || finalInstr.length == 0) {
            listener.onError("0X00410000");
            return;
        }
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        final String finalPassword = buildHashKey(pin, keyOrCert);
        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey) || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            listener.onError("0X00880000");
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
                byte[] token1 = BusinessLocalPublicUtils.base64decode(loginKeyHashResult);
                if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
                    sendStringMessage(111, "0X00310000");
                    return;
                }
                byte[] clientPartSignature = signPartitionRSA(3, token1, finalInstr);
                if (clientPartSignature == null || clientPartSignature.length == 0) {
                    sendStringMessage(111, "0X00950000");
                    return;
                }
                SocketResponseRSAForm form = (SocketResponseRSAForm) response;
                String signData = form == null ? null : form.Data.responseInfo.signData;
                if (signData == null || signData.isEmpty()) {
                    sendStringMessage(111, "0X00210000");
                    return;
                }
                byte[] decData = null;
                try {
                    decData = BusinessLocalPublicUtils.base64decode(form.Data.responseInfo.signData);
                } catch (Exception e) {
                }
                if (decData == null) {
                    sendStringMessage(111, "0X00400000");
                    return;
                }
                byte[] signatureResult = combinePartitionRSASignature(token1, decData, clientPartSignature);
                if (signatureResult == null || signatureResult.length == 0) {
                    sendStringMessage(111, "0X00960000");
                    return;
                }
                byte[] finalData = new byte[0];
                try {
                    // The session passed in by the caller receives the merged signature. Its
                    // output, base64 encoded, is the success value.
                    finalData = session.buildSignedData(signatureResult);
                } catch (Exception e) {
                }
                if (finalData == null || finalData.length == 0) {
                    sendStringMessage(111, "0X00990000");
                    return;
                }
                sendStringMessage(110, BusinessLocalPublicUtils.base64encode(finalData));
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        new RequestSender(context).requestSign(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                BusinessLocalPublicUtils.base64encode(finalInstr), hashLoginKey,
                BusinessLocalPublicUtils.getId(context, keyOrCert), responseCallback);
        attachListener(listener);
    }

    public void signRsaAsync(String pinCode, String deviceInfo, String domainName, final int algLength,
                             final String keyOrCert, String pin, byte[] data, BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || listener == null || data == null || data.length == 0;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "keyLen with RSA sign only can be 1024 or 2048");
        // maxLength is 245 for 2048 bits and 117 for 1024. Longer data is thrown as a plain
        // Exception before any padding or request.
        int maxLength = (algLength >> 3) - 11;
        sneakyCheck(false, data.length > maxLength, "data length is incorrect with keyLen : " + algLength
                + " , data length can not be longer  than " + maxLength + ". data length :" + data.length);
        final byte[] finalInstr = BusinessLocalPublicUtils.addPadding(data, algLength);
        if (finalInstr == null || finalInstr.length == 0) {
            listener.onError("0X00410000");
            return;
        }
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        final String finalPassword = buildHashKey(pin, keyOrCert);
        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey) || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            listener.onError("0X00880000");
            return;
        }
        ResponseCallback responseCallback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
                byte[] token1 = BusinessLocalPublicUtils.base64decode(loginKeyHashResult);
                if (loginKeyHashResult.isEmpty() || null == token1 || token1.length == 0) {
                    sendStringMessage(111, "0X00310000");
                    return;
                }
                byte[] clientPartSignature = signPartitionRSA(3, token1, finalInstr);
                if (clientPartSignature == null || clientPartSignature.length == 0) {
                    sendStringMessage(111, "0X00950000");
                    return;
                }
                SocketResponseRSAForm form = (SocketResponseRSAForm) response;
                String signData = form == null ? null : form.Data.responseInfo.signData;
                if (signData == null || signData.isEmpty()) {
                    sendStringMessage(111, "0X00210000");
                    return;
                }
                byte[] decData = null;
                try {
                    decData = BusinessLocalPublicUtils.base64decode(form.Data.responseInfo.signData);
                } catch (Exception e) {
                }
                if (decData == null) {
                    sendStringMessage(111, "0X00400000");
                    return;
                }
                byte[] signatureResult = combinePartitionRSASignature(token1, decData, clientPartSignature);
                if (signatureResult == null || signatureResult.length == 0) {
                    sendStringMessage(111, "0X00960000");
                    return;
                }
                sendStringMessage(110, BusinessLocalPublicUtils.base64encode(signatureResult));
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        new RequestSender(context).requestSign(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                BusinessLocalPublicUtils.base64encode(finalInstr), hashLoginKey,
                BusinessLocalPublicUtils.getId(context, keyOrCert), responseCallback);
        attachListener(listener);
    }

    /**
     * 上传填充后的数据及附加数据
     */
    public void uploadEncryptedKey(final String pinCode, String deviceInfo,
    		String domainName, int keyLength, String keyOrCert,
    		byte[] pkcs7DataBase64, byte[] sm2DataBase64, BaseListener listener){
    	boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
    			|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
    			|| sm2DataBase64 == null || sm2DataBase64.length==0
    			|| listener == null || pkcs7DataBase64 == null || pkcs7DataBase64.length == 0;
		// pkcs7DataBase64 is padded as given, without decoding, and must fit 117 or 245 bytes.
		// Both arrays are base64 encoded only for transport. Success carries "".
		sneakyCheck(isParameterEmpty, !isValidKeyLength(keyLength) || (keyLength >> 3) - 11 <pkcs7DataBase64.length,
				"algorithm length and plaintext length does not match.plaintext length: "
						+ (pkcs7DataBase64 == null ? 0 : pkcs7DataBase64.length) + " algorithm length:" + keyLength);
		byte[] padedKeyCert =  BusinessLocalPublicUtils.addPadding(pkcs7DataBase64,
				keyLength);
		if (padedKeyCert == null || padedKeyCert.length == 0) {
			listener.onError("0X00410000");// pkcs1 padding过程发生错误
			return;
		}

		ResponseCallback callback = new ResponseCallback() {
			@Override
			public void onSuccess(Object response) {
				sendStringMessage(110, "");
			}

			@Override
			public void onError(SocketResponseForm.SocketResponseData errResult) {
				sendStringMessage(111, errResult.result);
			}
		};
		new RequestSender(context).requestUploadEnvelope(pinCode, deviceInfo, domainName,
				keyLength, keyOrCert,
				BusinessLocalPublicUtils.base64encode(padedKeyCert), BusinessLocalPublicUtils.base64encode(sm2DataBase64),
				BusinessLocalPublicUtils.getId(context, keyOrCert),callback);
		attachListener(listener);
    }

    public void logoutRsaCert(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                              BaseListener listener) {
        // No pin-derived value is sent with this logout. logoutCertAsync below sends the login key
        // as well.
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert) || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "logoutRSACert:algorithm length: " + algLength + " not supported");
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendStringMessage(110, "");
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        new RequestSender(context).requestLogoutCert(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                BusinessLocalPublicUtils.getId(context, keyOrCert), callback);
        attachListener(listener);
    }

    public void logoutCertAsync(String pinCode, String deviceInfo, String domainName, int algLength, String keyOrCert,
                                String pin, BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "logoutCert:algorithm length: " + algLength + " not supported");
        // The login key derived from pin goes with the logout request. Both outcomes carry only ""
        // or the server's result code.
        String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendStringMessage(110, "");
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        new RequestSender(context).requestLogoutCertWithPin(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                keyOrcertLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert), callback);
        attachListener(listener);
    }

    public void importP10(final int algLength, String pinCode, String deviceInfo, String domainName, String keyOrCert,
                          String responseData, BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(responseData)
                || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "importP10:algorithm length: " + algLength + " not supported");
        // responseData is forwarded unchanged. Nothing is parsed or stored locally.
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendStringMessage(110, "");
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        new RequestSender(context).requestImportP10(algLength, pinCode, deviceInfo, domainName, keyOrCert,
                responseData, BusinessLocalPublicUtils.getId(context, keyOrCert), callback);
        attachListener(listener);
    }

    /**
     * 异步密钥校验: 本地公钥须与服务端一致且本地密钥对完整
     */
    public void checkKeyExist(final String keyOrCert,final String deviceInfo,final String domainName,final int algLength,final BaseListener listener){
		// Asynchronous form of checkPublicKey, with the same order of checks. A missing local key
		// is reported directly as 0X00310000, while the server comparison and file check go
		// through the handler.
		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(deviceInfo) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
				|| listener == null;
		sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
				"keyExist:algorithm length: " + algLength + " not supported");

		HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
		String pubKey = null;
		if (result2 != null) {
			pubKey = result2.get("PUBKEYRSA" + algLength);
		}
		if (BusinessLocalPublicUtils.isNullOrEmpty(pubKey)) {
			listener.onError("0X00310000");
			return;
		}

		PostModelimpl infoLoader = new PostModelimpl(context, deviceInfo, domainName);

		infoLoader.setHeaders(headers);

		final String finalPubKey = pubKey;
		IInfoListener infoListener = new IInfoListener() {
			@Override
			public void onError(String errMsg) {
				sendStringMessage(111, errMsg);
			}

			@Override
			public void onSuccess(InfoBaseDataBean result) {
				if (finalPubKey.equals(result.info.publicKey)) {
					if (BusinessLocalPublicUtils.hasKeyFiles(context, keyOrCert, "RSA", algLength)) {
						sendStringMessage(110, finalPubKey);
					} else {
						sendStringMessage(111, "0X00320000");
					}
				} else {
					sendStringMessage(111, "0X00330000");
				}
			}
		};
		infoLoader.getInfo(keyOrCert, algLength,"RSA", infoListener);
		attachListener(listener);
    }
	
    /**
     * 同步校验密钥并以新密码重新保存随机分量
     */
    @SneakyThrows
    public boolean verifyKeyPair(final int algLength, String pinCode, String deviceInfo, String domainName,
    							 String keyOrCert, String pin, String newPin) throws SyncMobileShieldException{
    	boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
    			|| BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
    			|| BusinessLocalPublicUtils.isNullOrEmpty(pin)
    			|| BusinessLocalPublicUtils.isNullOrEmpty(newPin);
    	
    	if (isParameterEmpty) {
    		throw new Exception("parameterIsEmptyOrNull");
    	}
    	if (!isValidKeyLength(algLength)) {
    		throw new Exception("unsupported algLength for RSA : algLength "+algLength);
    	}
    	
    	// Steps in order: local public key, server key match, local key files, server key check
    	// with the old login key, and recovery of the local part under the old password. Then come
    	// the server pin change to the new login key and the re-save under the password from
    	// newPin. With pin_process false both passwords are the same, because buildHashKey then
    	// ignores the pin.
    	HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
    	String pubKey = null;
    	if (null != result2) {
			pubKey = result2.get("PUBKEYRSA" + algLength);
		}
    	if (BusinessLocalPublicUtils.isNullOrEmpty(pubKey)) {
			throw new SyncMobileShieldException("0X00310000");
		}

        SyncPostModelimpl sInfo = new SyncPostModelimpl(context, pinCode, domainName);
        sInfo.setExtraParams(headers);
        if(!pubKey.equals(sInfo.getInfo(keyOrCert, algLength, "RSA").info.publicKey)){
        	throw new SyncMobileShieldException("0X00330000");
        }
        if(!BusinessLocalPublicUtils.hasKeyFiles(context, keyOrCert, "RSA", algLength)){
        	throw new SyncMobileShieldException("0X00320000");
        }
        
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        new CertRequestSender(context).requestKeyCheck(algLength, pinCode, deviceInfo, domainName, keyOrCert,
                hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert));
        // An empty result or undecodable base64 both give 0X00400000 here. The recovered text
        // itself, not its decoded bytes, is what checkKeyPair stores again.
        String keyInfo=recoverRandomPart(keyOrCert, buildHashKey(pin, keyOrCert), algLength);
        if(keyInfo.isEmpty() || BusinessLocalPublicUtils.base64decode(keyInfo) == null){
        	throw new SyncMobileShieldException("0X00400000");
        }
        String newHashLoginKey = helpComputeHashSValue(newPin, keyOrCert);
        new CertRequestSender(context).requestChangePin(algLength, pinCode, deviceInfo, domainName, keyOrCert,
                hashLoginKey, newHashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert));
        if (!checkKeyPair(keyOrCert, buildHashKey(newPin, keyOrCert), keyInfo,
                BusinessLocalPublicUtils.getId(context, keyOrCert), algLength)) {
            throw new SyncMobileShieldException("0X00300000");
        }
        return true;
    }
    
    /**
     * 同步验签方法
     */
    @SneakyThrows
    public boolean verifySignature(int algLength,String trustKey,byte[] data, byte[] signature) throws SyncMobileShieldException{
		// Verification runs locally. data is padded to one block, and the native
		// verifyPartitionRSASignature checks signature against it with the public key stored under
		// trustKey, which is used as the storage name like keyOrCert elsewhere. A result of 0
		// means success and any other value throws 0X00340000, so this never returns false.
		boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(trustKey)
				|| data == null || data.length == 0 || signature == null
				|| signature.length == 0;
		if (isParameterEmpty) {
			throw new Exception("parameterIsEmptyOrNull");
		}
		if (!isValidKeyLength(algLength) || (algLength >> 3) - 11 < data.length) {
			throw new Exception("algorithm length and plaintext length does not match.plaintext length: " + data.length
					+ " algorithm length:" + algLength);
		}
		byte[] instr = BusinessLocalPublicUtils.addPadding(data,
                algLength);

		if (instr == null || instr.length == 0) {
			throw new SyncMobileShieldException("0X00410000");
		}
		HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, trustKey,
				"RSA", algLength);
		String pubKey = null;
		if (result2 != null) {
		pubKey = result2.get("PUBKEYRSA"
		+ algLength);}
		
		if (pubKey == null || pubKey.isEmpty()) {
			throw new SyncMobileShieldException("0X00320000");
		}

		byte[] publicKey = BusinessLocalPublicUtils.base64decode(pubKey);
		if(null == publicKey) {
			throw new SyncMobileShieldException("0X00400000");
		}

		int verifyResult = verifyPartitionRSASignature(3, publicKey, instr, signature);


		if(verifyResult == 0){
			return true;
		}
		else {
			throw new SyncMobileShieldException("0X00340000");
		}
	}

    /**
     * 异步验签方法
     */
    public void verifySignatureAsync(int algLength, String trustKey, byte[] data, byte[] signature, BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(trustKey)
                || data == null || data.length == 0 || signature == null
                || signature.length == 0 || listener == null;
        // The same checks as verifySignature, but every outcome is delivered by calling the
        // listener directly on the calling thread. No handler is involved.
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength) || (algLength >> 3) - 11 < data.length,
                "algorithm length and plaintext length does not match.plaintext length: "
                        + (data == null ? 0 : data.length) + " algorithm length:" + algLength);
        byte[] instr = BusinessLocalPublicUtils.addPadding(data, algLength);
        if (instr == null || instr.length == 0) {
            listener.onError("0X00410000");
            return;
        }
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, trustKey, "RSA", algLength);
        String pubKey = null;
        if (result2 != null) {
            pubKey = result2.get("PUBKEYRSA" + algLength);
        }
        if (pubKey == null || pubKey.isEmpty()) {
            listener.onError("0X00320000");
            return;
        }
        byte[] publicKey = BusinessLocalPublicUtils.base64decode(pubKey);
        if (publicKey == null) {
            listener.onError("0X00400000");
            return;
        }
        if (verifyPartitionRSASignature(3, publicKey, instr, signature) == 0) {
            listener.onSuccess("");
            return;
        }
        listener.onError("0X00340000");
    }
    
    /**
     * 同步校验本地密钥随机分量
     */
    @SneakyThrows
    public boolean checkCertKey(String pinCode,String deviceInfo,String domainName,int algLength,String keyOrCert,
                                String pin) throws SyncMobileShieldException{
    	boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin);
		if (isParameterEmpty) {
			throw new Exception("parameterIsEmptyOrNull");
		}
        if (!isValidKeyLength(algLength)) {
            throw new Exception("keyLen with RSA sign only can be 1024 or 2048");
        }
        
        // Synchronous form of signWithKeyAsync. The server check runs first, then the local part
        // must be recoverable. The method returns true or throws and never returns false.
        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);

        if (BusinessLocalPublicUtils.isNullOrEmpty(hashLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(finalPassword)) {
            throw new SyncMobileShieldException("0X00880000");
        }
        new CertRequestSender(
        		context).requestKeyCheck(algLength, pinCode, deviceInfo, domainName, keyOrCert, hashLoginKey, BusinessLocalPublicUtils.getId(context, keyOrCert));
        String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);
        byte[] byteLoginKeyHashResult = BusinessLocalPublicUtils
                .base64decode(loginKeyHashResult);
        if (loginKeyHashResult.isEmpty() || null == byteLoginKeyHashResult || byteLoginKeyHashResult.length == 0) {
            throw new SyncMobileShieldException("0X00310000");
        }
        
        return true;
    }

    /**
     * 同步上传填充后的数据及附加数据
     */
    @SneakyThrows
    public boolean encryptSyncVerify(String pinCode,String deviceInfo,String domainName,int algLength,
                                     String keyOrCert,byte[] pkcs7DataBase64,byte[] sm2DataBase64)
            throws SyncMobileShieldException{
    	boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || sm2DataBase64 == null || sm2DataBase64.length==0
                || pkcs7DataBase64 == null || pkcs7DataBase64.length==0;
		if (isParameterEmpty) {
			throw new Exception("parameterIsEmptyOrNull");
		}
    	// Synchronous form of uploadEncryptedKey, with the same 117 or 245 byte limit. It returns
    	// true once requestUploadEnvelope has returned.
    	if (!isValidKeyLength(algLength) || (algLength >> 3) - 11 < pkcs7DataBase64.length) {
    		throw new Exception("algorithm length and plaintext length does not match.plaintext length: " + pkcs7DataBase64.length
    				                + " algorithm length:" + algLength);
    	}
    	byte[] instr = BusinessLocalPublicUtils.addPadding(pkcs7DataBase64,
    			algLength);
    	if (instr == null || instr.length == 0) {
    		throw new SyncMobileShieldException("0X00410000");
    	}
    	new CertRequestSender(
    			context).requestUploadEnvelope(pinCode, deviceInfo, domainName, algLength,
    			keyOrCert, BusinessLocalPublicUtils
                        .base64encode(instr), BusinessLocalPublicUtils.base64encode(sm2DataBase64), BusinessLocalPublicUtils.getId(context, keyOrCert));
    	return true;
    }
    
    /**
     * 符合pkcs7规范的验签
     */
    @SneakyThrows
    public boolean verifyPkcs7(byte[] pkcs7UnSignDataBase64,byte[] pkcs7SignDataBase64)throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, CRLException, CertificateEncodingException{
        boolean isArgumentEmpty = pkcs7UnSignDataBase64 == null || pkcs7UnSignDataBase64.length == 0
                || pkcs7SignDataBase64 == null || pkcs7SignDataBase64.length == 0;
        if (isArgumentEmpty) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        // The session is parsed from the signed structure, fed the detached content, and returns
        // verify's result. Argument errors are thrown as a plain Exception.
        SignSession signSession=new SignSession(pkcs7SignDataBase64);
        signSession.update(pkcs7UnSignDataBase64);
        return signSession.verify();
    }
    /**
	 * 用证书公钥解密 cipherData, 结果与 expectedData 比较
	 * @param paddingModel 0/17: PKCS1Padding, 18: OAEPPadding, 16: NoPadding
	 */
	public boolean verifyRsaCipher(byte[] certBytes,byte[] expectedData,byte[] cipherData,int paddingModel)
            throws InvalidKeyException, NoSuchAlgorithmException, CertificateException, BadPaddingException
            , IllegalBlockSizeException, NoSuchPaddingException, MobileShieldException {
        // Decryption here uses the certificate's public key through the JCA Cipher rather than
        // native code. The whole output is compared with expectedData by Arrays.equals.
        if (expectedData == null|| certBytes == null ||expectedData.length==0||certBytes.length==0 || cipherData == null || cipherData.length == 0) {
            throw new MobileShieldException("parameterIsEmptyOrNull");
        }
        CertificateFactory certificateFactory = CertificateFactory
                .getInstance("X509");
        java.security.cert.Certificate c;
        try {
            c = certificateFactory
                    .generateCertificate(new ByteArrayInputStream(certBytes));
        } catch (CertificateException e) {
            throw new MobileShieldException("certificate could not be parsed");
        }
        PublicKey publicKey = c.getPublicKey();
        Cipher rsa=null;
        // The padding mode is validated before a Cipher is chosen. Any other value throws
        // MobileShieldException, so rsa is never left null when init is reached.
        if(paddingModel != 0 && paddingModel != 17 && paddingModel != 18 && paddingModel != 16){
            throw new MobileShieldException("unsupported paddingModel: "+paddingModel);
        }
        if(paddingModel == 0 || paddingModel == 17){
            rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        }
        if(paddingModel == 18){
            rsa = Cipher.getInstance("RSA/ECB/OAEPPadding");
        }
        if(paddingModel == 16){
            rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        }
        rsa.init(Cipher.DECRYPT_MODE, publicKey);
        rsa.update(cipherData);
        return Arrays.equals(rsa.doFinal(), expectedData);
    }

    @SneakyThrows
    public byte[] rsaDecryptAndVerify(int algLength,String pinCode,String deviceInfo,String domainName,String keyOrCert
            ,String pin,byte[] dataBase64) throws SyncMobileShieldException{
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode) || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin) || dataBase64 == null || dataBase64.length==0;
        if (isParameterEmpty) {
            throw new Exception("parameterIsEmptyOrNull");
        }
        // Synchronous form of signRsaData. The input must be exactly one block, so 128 or 256
        // bytes. The plaintext is returned as raw bytes, not base64.
        if (!isValidKeyLength(algLength) || algLength !=dataBase64.length << 3) {
            throw new Exception("algorithm length and plaintext length does not match.plaintext length: " + dataBase64.length
                    + " algorithm length:" + algLength);
        }

        String hashLoginKey = helpComputeHashSValue(pin, keyOrCert);
        String finalPassword = buildHashKey(pin, keyOrCert);
        // The server decrypts its share first. The local part is recovered afterwards, and a miss
        // then throws 0X00310000.
        SocketResponseRSAForm socketResponseRSAForm=new CertRequestSender(context).requestDecrypt(algLength,pinCode,deviceInfo,
                domainName,keyOrCert,hashLoginKey,BusinessLocalPublicUtils.base64encode(dataBase64),BusinessLocalPublicUtils.getId(context, keyOrCert));
        String loginKeyHashResult = recoverRandomPart(keyOrCert, finalPassword, algLength);

        byte[] token1 = BusinessLocalPublicUtils
                .base64decode(loginKeyHashResult);

        if (loginKeyHashResult.isEmpty() || null == token1) {
            throw new SyncMobileShieldException("0X00310000");
        }

        byte[] clientPartSignature = null;
        clientPartSignature = signPartitionRSA(3, token1, dataBase64);



        // 计算分段签名异常
        if(clientPartSignature == null || clientPartSignature.length == 0){
            throw new SyncMobileShieldException("0X00920000");
        }
        String data=socketResponseRSAForm.Data.responseInfo.decData;
        if(data == null || data.isEmpty()){
            throw new SyncMobileShieldException("0X00930000");
        }

        byte[] decData = BusinessLocalPublicUtils.base64decode(data);
        if (decData == null || decData.length == 0) {
            throw new SyncMobileShieldException("0X00400000");
        }
        byte[] signatureResult2 = null;
        signatureResult2 = combinePartitionRSASignature(token1, decData, clientPartSignature);


        // 分段结果合成失败

        if(signatureResult2 == null || signatureResult2.length == 0){
            throw new SyncMobileShieldException("0X00940000");
        }

        byte[] clientPadInfo = null;
        try {
            clientPadInfo = BusinessLocalPublicUtils
                    .removePadding(signatureResult2);
        } catch (Exception e) {
        }
        if (null == clientPadInfo || clientPadInfo.length == 0
                || clientPadInfo.length > (algLength >> 3) - 11 ) {
            throw new SyncMobileShieldException("0X00420000");
        }
        return clientPadInfo;
    }
    /**
     * 同步RSA加密接口, 使用本地保存的公钥
     */
    @SneakyThrows
	public byte[] rsaEncryptSync(int algLength,String keyOrCert,byte[] dataBase64) throws SyncMobileShieldException {
        if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || dataBase64 == null|| dataBase64.length==0) {
            throw new Exception("parameterIsEmptyOrNull");
        }

        if (!isValidKeyLength(algLength)) {
            throw new Exception("keyLen with RSA enc only can be 1024 or 2048");
        }
        // For 2048 bits the block is 256 bytes and the payload limit is 245. The padded block must
        // be exactly blockLength bytes, else 0X00410000.
        int blockLength = algLength >> 3;
        int maxLength = blockLength - 11;
        if (dataBase64.length > maxLength) {
            throw new Exception("data length is incorrect with kenLen : " + algLength
                    + " , data length can not be longer  than " + maxLength + ". data length :" + dataBase64.length);
        }
        byte[] instr = BusinessLocalPublicUtils.addPadding(dataBase64, algLength);
        if(instr.length != blockLength){
            throw new SyncMobileShieldException("0X00410000");// pkcs1 padding过程发生错误
        }
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
        String pubKeyBase64 = null;
        if (result2 != null) {
            pubKeyBase64 = result2.get("PUBKEYRSA" + algLength);
        }
        if (pubKeyBase64 == null || pubKeyBase64.isEmpty()) {
            throw new SyncMobileShieldException("0X00320000");
        }

        byte[] publicKey = BusinessLocalPublicUtils.base64decode(pubKeyBase64);
        if(publicKey == null || 0 == publicKey.length) {
            throw new SyncMobileShieldException("0X00400000");
        }

        // Encryption runs locally. The padded block goes to signPartitionRSA with the stored
        // public key in place of a local part, and no server request is made.
        byte[] rsaEncInfo = signPartitionRSA(3,publicKey, instr);
        if(rsaEncInfo == null || rsaEncInfo.length == 0){
            throw new SyncMobileShieldException("0X00910000");
        }

        return rsaEncInfo;

    }
    
	/**
	 * Delivers batch outcomes. Code 110 passes the whole result map to onSuccess. Code 111 calls
	 * onError with the item index from arg1 and the code from obj.
	 */
	private static class BatchHandler extends Handler {
		private final WeakReference<Context> mContext;

		private final BatchSignListener batchListener;

		BatchHandler(Context context, BatchSignListener listener) {
			mContext = new WeakReference<>(context);
			this.batchListener = listener;
		}

		@Override
		public void handleMessage(Message msg) {
			Context context = mContext.get();
			if (context != null) {
				switch (msg.what) {

				case 110:
					HashMap<String, String> resultMap = null;
					try {
						// If obj is not a HashMap, the ClassCastException is caught and the
						// listener gets onError(0, "0X00440000") instead of a map.
						resultMap = (HashMap<String, String>) msg.obj;
					} catch (Exception e) {
					}
					if (resultMap != null) {
						batchListener.onSuccess(resultMap);
					} else {
						batchListener.onError(0, "0X00440000");

					}
					break;

				case 111:
					batchListener.onError(msg.arg1, (String) msg.obj);
					break;
				}
			}
		}
	}
    /**
     * Delivers single indexed results with arg1 as the index. In batches the listener is a
     * BatchCallback, so the next item is started on this handler's thread.
     */
    private static class CallbackHandler extends Handler{
        private final WeakReference<Context> mContext;
        private final ResultCodeListener callbackListener;
        CallbackHandler(Context context, ResultCodeListener listener){
            mContext = new WeakReference<>(context);
            this.callbackListener=listener;
        }

        @Override
        public void handleMessage(Message msg) {
            Context context = mContext.get();
            if (context!= null) {
                switch (msg.what) {

                    case 110:
                        callbackListener.onSuccess(msg.arg1,(String)msg.obj);
                        break;

                    case 111:
                        callbackListener.onError(msg.arg1,(String)msg.obj);
                        break;
                }
            }
        }
    }
    /**
     * Replaces callbackHandler. Each signPkcs7Request or requestSignData call re-attaches the same
     * BatchCallback, so the handler is rebuilt for every item.
     */
    private void attachCallbackListener(ResultCodeListener listener){
        CallbackHandler callbackHandler=new CallbackHandler(context,listener);
        setCallbackHandler(callbackHandler);
    }
    /**
     * Replaces batchHandler, the destination of the final map and of every batch error sent
     * through sendStringMessageDirect.
     */
    private void attachBatchListener(BatchSignListener listener) {
		BatchHandler mHandler = new BatchHandler(context, listener);
		setBatchHandler(mHandler);
	}

	private void setBatchHandler(BatchHandler mHandler){
		this.batchHandler = mHandler;
	}
	private void setCallbackHandler(CallbackHandler handler){
        this.callbackHandler=handler;
    }
	/**
	 * Posts the final map of a batch with code 110. It is discarded while no batch handler is
	 * attached.
	 */
	private void sendMapMessage(HashMap<String, String> response) {
		if (batchHandler != null) {
			Message m = new Message();
			m.what = 110;
			m.obj = response;
			batchHandler.sendMessage(m);
		}
	}
	/**
	 * The code parameter is placed in arg1 as the item index, and what is always 111. So this only
	 * ever reports a batch error for that index.
	 */
	final void sendStringMessageDirect(int code,String response) {
		if (batchHandler != null) {
			Message m = new Message();
			m.what = 111;
			m.obj = response;
			m.arg1=code;
			batchHandler.sendMessage(m);
		}
	}

	/**
     * 异步单次rsa加密方法, 使用本地保存的公钥
     */
    public void rsaEncryptAsync(int algLength,String keyOrCert,byte[] dataBase64,
                                final BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || listener == null|| dataBase64 == null || dataBase64.length==0;

        // Everything here runs on the calling thread and the listener is called directly. There is
        // no server step and no handler.
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength), "keyLen with RSA enc only can be 1024 or 2048");
        int blockLength = algLength >> 3;
        int maxLength = blockLength - 11;
        sneakyCheck(false, dataBase64.length > maxLength, "data length is incorrect with kenLen : " + algLength
                + " , data length can not be longer  than " + maxLength + ". data length :" + dataBase64.length);
        byte[] instr;
        instr = BusinessLocalPublicUtils.addPadding(dataBase64, algLength);
        if(instr.length != blockLength){
            listener.onError("0X00410000");// pkcs1 padding过程发生错误

            return;
        }
        HashMap<String, String> result2 = BusinessLocalPublicUtils.loadPubkeyEntry(context, keyOrCert, "RSA", algLength);
        String pubKeyBase64 = null;
        if (result2 != null) {
            pubKeyBase64 = result2.get("PUBKEYRSA" + algLength);
        }
        if (pubKeyBase64 == null || pubKeyBase64.isEmpty()) {
            listener.onError("0X00320000");
            return;
        }

        byte[] publicKey = BusinessLocalPublicUtils.base64decode(pubKeyBase64);
        if(publicKey == null || 0 == publicKey.length) {
            listener.onError("0X00400000");
            return;
        }
        String resultStr="";

        // As in rsaEncryptSync, the stored public key stands in for the local part in
        // signPartitionRSA. The non-empty output is returned as base64.
        byte[] rsaEncInfo = signPartitionRSA(3, publicKey, instr);

        if(rsaEncInfo == null || rsaEncInfo.length == 0){
            listener.onError("0X00910000");
            return;
        }
        resultStr = BusinessLocalPublicUtils.base64encode(rsaEncInfo);
        listener.onSuccess(resultStr);
    }
    public void genKeyCertAsync(final String pinCode, String deviceInfo,
                                      String domainName, int algLength, String subjectInfo,
                                      final String keyOrCert,String pin,final BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)|| BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "generateKeyRSA:algorithm length: " + algLength + " not supported");
        String userId = BusinessLocalPublicUtils.getId(context,
                keyOrCert);

        // genKeyCertAsync sends subjectInfo, while genKeyAndCertAsync sends certInfo. Both store
        // the result through newGenKeyCallback with the same derived password and user id.
        final String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);

        final String keyOrcertCertAreaFinalPassword = buildHashKey(pin, keyOrCert);

        if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertCertAreaFinalPassword)) {
            listener.onError("0X00880000");
            return;
        }

        RequestSender sInfo=new RequestSender(context);
        sInfo.requestGenKey(pinCode, deviceInfo, domainName, algLength,
                subjectInfo, keyOrCert, keyOrcertLoginKey, userId,
                newGenKeyCallback(keyOrCert, keyOrcertCertAreaFinalPassword, userId, algLength));
        attachListener(listener);
    }

    public void genKeyAndCertAsync(final String pinCode, String deviceInfo,
                                   String domainName, int algLength, final String keyOrCert,
                                   String pin, String certInfo, final BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert) || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || BusinessLocalPublicUtils.isNullOrEmpty(certInfo) || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "genKey&Cert:algorithm length: " + algLength + " not supported");
        String userId = BusinessLocalPublicUtils.getId(context, keyOrCert);

        final String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);

        final String keyOrcertCertAreaFinalPassword = buildHashKey(pin, keyOrCert);

        if (BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertLoginKey)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrcertCertAreaFinalPassword)) {
            listener.onError("0X00880000");
            return;
        }

        new RequestSender(context).requestGenKeyCert(pinCode, deviceInfo, domainName, algLength, keyOrCert,
                keyOrcertLoginKey, userId, certInfo,
                newGenKeyCallback(keyOrCert, keyOrcertCertAreaFinalPassword, userId, algLength));
        attachListener(listener);
    }

    // 密钥生成结果回调: 保存证书和密钥分量后返回公钥
    private ResponseCallback newGenKeyCallback(final String keyOrCert, final String finalPassword,
                                               final String userId, final int algLength) {
        // The user id and password are fixed when the callback is created, before the request is
        // sent. Changing the stored id afterwards does not affect what is saved.
        return new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // p is the public key that is stored and returned on success. d1 is the material
                // stored as the local part with userId appended.
                SocketResponseRSAData.ResponseInfo info=((SocketResponseRSAForm) response).Data.responseInfo;
                String pubKey = info.p;
                String cert = info.d1;

                if (pubKey != null && !pubKey.isEmpty() && cert != null
                        && !cert.isEmpty()) {
                    if (checkKeyAndCert(keyOrCert, finalPassword, cert, userId,pubKey,algLength)) {
                        sendStringMessage(110, pubKey);
                    } else {
                        sendStringMessage(111, "0X00300000");
                    }
                } else {
                    sendStringMessage(111, "0X00200000");
                }
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
    }

    public void updateRsaCertAsync(final String pinCode, String deviceInfo,
                                             String domainName, int algLength, String keyOrCert,
                                             String certInfo,final BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "updateRSACert:algorithm length: " + algLength + " not supported");
        String userId = BusinessLocalPublicUtils.getId(context,
                keyOrCert);

        // No pin-derived value is sent for this update, and success carries "".
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                sendStringMessage(110,"");
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        RequestSender sInfo=new RequestSender(context);
        sInfo.requestUpdateRsaCert(pinCode, deviceInfo, domainName, algLength,
                keyOrCert, userId, certInfo, callback);

        attachListener(listener);
    }

    public void updateCert(final String pinCode, String deviceInfo,
                                   String domainName, int algLength, String keyOrCert,
                                   String pin, final String cert,final BaseListener listener) {
        boolean isParameterEmpty = BusinessLocalPublicUtils.isNullOrEmpty(pinCode)
                || BusinessLocalPublicUtils.isNullOrEmpty(keyOrCert)
                || BusinessLocalPublicUtils.isNullOrEmpty(pin)
                || listener == null;
        sneakyCheck(isParameterEmpty, !isValidKeyLength(algLength),
                "updateCert:algorithm length: " + algLength + " not supported");
        String userId = BusinessLocalPublicUtils.getId(context,
                keyOrCert);
        String keyOrcertLoginKey = helpComputeHashSValue(pin, keyOrCert);
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // This local cert shadows the cert parameter. It is the certificate from the
                // server's response, while the parameter was sent with the request.
                String cert = ((SocketResponseRSAForm) response).Data.responseInfo
                        .cert;

                if (cert != null && !cert.isEmpty()) {
                    sendStringMessage(110, cert);
                } else {
                    sendStringMessage(111,"0X00110000");
                }
            }

            @Override
            public void onError(SocketResponseForm.SocketResponseData errResult) {
                sendStringMessage(111, errResult.result);
            }
        };
        RequestSender sInfo=new RequestSender(context);
        sInfo.requestUpdateCert(pinCode, deviceInfo, domainName, algLength,
                keyOrCert, keyOrcertLoginKey, userId,cert, callback);
        attachListener(listener);

    }

    /**
     * fetchPublicKey's answer from the server: with the stored public key confirmed, verifyKeyPair
     * re-stores the local part under newPin on a worker thread.
     */
    private static class PublicKeyInfoListener implements IInfoListener {
        /**
         * These fields capture everything verifyKeyPair needs, because it runs later, on a
         * separate thread.
         */
        private final RequestMethodRSA outer;
        private final String pubKey, keyOrCert, pin, pinCode, deviceInfo, domainName, newPin;
        private final int algLength;

        PublicKeyInfoListener(RequestMethodRSA outer, String pubKey, String keyOrCert, int algLength, String pin,
                              String pinCode, String deviceInfo, String domainName, String newPin) {
            this.outer = outer;
            this.pubKey = pubKey;
            this.keyOrCert = keyOrCert;
            this.algLength = algLength;
            this.pin = pin;
            this.pinCode = pinCode;
            this.deviceInfo = deviceInfo;
            this.domainName = domainName;
            this.newPin = newPin;
        }

        @Override
        public void onError(String errMsg) {
            outer.sendStringMessage(111, errMsg);
        }

        @Override
        public void onSuccess(InfoBaseDataBean result) {
            // First comparison with the server's key. A mismatch ends the flow with 0X00330000
            // before any pin change is attempted.
            if (!pubKey.equals(result.info.publicKey)) {
                outer.sendStringMessage(111, "0X00330000");
                return;
            }
            new Thread(() -> {
                try {
                    outer.verifyKeyPair(algLength, pinCode, deviceInfo, domainName, keyOrCert, pin, newPin);
                    outer.sendStringMessage(110, pubKey);
                } catch (Exception e) {
                    // A SyncMobileShieldException is reported by its error code. Any other
                    // exception is reported by its message, such as the plain Exceptions from the
                    // argument checks.
                    outer.sendStringMessage(111, e instanceof SyncMobileShieldException
                            ? ((SyncMobileShieldException) e).getErrorCode() : e.getMessage());
                }
            }).start();
        }
    }

    /**
     * One item of a batch done: its result goes into the map under the item, the next item is
     * started, and after the last the whole map is posted once. An error ends the batch.
     */
    private abstract static class BatchCallback implements ResultCodeListener {
        final RequestMethodRSA outer;
        final List<String> dataBase64List;
        final HashMap<String, String> resultMap;
        final boolean[] hasSendSuccess;

        BatchCallback(RequestMethodRSA outer, List<String> dataBase64List, HashMap<String, String> resultMap,
                      boolean[] hasSendSuccess) {
            this.outer = outer;
            this.dataBase64List = dataBase64List;
            this.resultMap = resultMap;
            this.hasSendSuccess = hasSendSuccess;
        }

        abstract void next(int index, byte[] data);

        @Override
        public void onSuccess(int index, String result) {
            // The result is stored under the item's base64 input string. The next item is decoded
            // and started only after this success, so one failure leaves later items unstarted.
            resultMap.put(dataBase64List.get(index), result);
            int nextIndex = index + 1;
            if (nextIndex < dataBase64List.size()) {
                byte[] data = BusinessLocalPublicUtils.base64decode(dataBase64List.get(nextIndex));
                if (data == null || data.length == 0) {
                    // An undecodable next item ends the batch with that item's index and
                    // 0X00400000. No map is posted.
                    outer.sendStringMessageDirect(nextIndex, "0X00400000");
                } else {
                    next(nextIndex, data);
                }
            } else if (!hasSendSuccess[0]) {
                hasSendSuccess[0] = true;
                outer.sendMapMessage(resultMap);
            }
        }

        @Override
        public void onError(int index, String errorCode) {
            // An error is forwarded with its index, and no next item is started, so the batch
            // stops here.
            outer.sendStringMessageDirect(index, errorCode);
        }
    }

    private static class Pkcs7BatchCallback extends BatchCallback {
        private final String pinCode, deviceInfo, domainName, keyOrCert, pin, pkcs7SignDates, hashAlg;
        private final int algLength;

        Pkcs7BatchCallback(RequestMethodRSA outer, HashMap<String, String> resultMap, List<String> dataBase64List,
                           boolean[] hasSendSuccess, String pinCode, String deviceInfo, String domainName, int algLength,
                           String keyOrCert, String pin, String pkcs7SignDates, String hashAlg) {
            super(outer, dataBase64List, resultMap, hasSendSuccess);
            this.pinCode = pinCode;
            this.deviceInfo = deviceInfo;
            this.domainName = domainName;
            this.algLength = algLength;
            this.keyOrCert = keyOrCert;
            this.pin = pin;
            this.pkcs7SignDates = pkcs7SignDates;
            this.hashAlg = hashAlg;
        }

        @Override
        void next(int index, byte[] data) {
            // Passes itself as the listener, so the success of this item calls onSuccess again and
            // the chain continues.
            outer.signPkcs7Request(index, pinCode, deviceInfo, domainName, algLength, keyOrCert, pin, data,
                    pkcs7SignDates, hashAlg, this);
        }
    }

    private static class SignBatchCallback extends BatchCallback {
        private final String pinCode, deviceInfo, domainName, keyOrCert, pin;
        private final int algLength;

        SignBatchCallback(RequestMethodRSA outer, List<String> dataBase64List, HashMap<String, String> resultMap,
                          boolean[] hasSendSuccess, int algLength, String pinCode, String deviceInfo, String domainName,
                          String keyOrCert, String pin) {
            super(outer, dataBase64List, resultMap, hasSendSuccess);
            this.algLength = algLength;
            this.pinCode = pinCode;
            this.deviceInfo = deviceInfo;
            this.domainName = domainName;
            this.keyOrCert = keyOrCert;
            this.pin = pin;
        }

        @Override
        void next(int index, byte[] data) {
            // as for the first item in signRsaBatch
            if (data.length > (algLength >> 3) - 11) {
                outer.sendStringMessageDirect(index, "0X00430000");
                return;
            }
            // Passes itself as the listener, so each success starts the next item, until onSuccess
            // finds the list exhausted.
            outer.requestSignData(index, algLength, pinCode, deviceInfo, domainName, keyOrCert, pin, data, this);
        }
    }

    /**
     * Merges the local part, the server share and the device share, in that order, into the final
     * result. Every caller treats a null or empty return as failure.
     */
    private native byte[] combinePartitionRSASignature(byte[] keyPart, byte[] serverPart, byte[] clientPart);

    /**
     * Always called with type 3 in this class. Given the local part it yields the device share.
     * Given a stored public key, in rsaEncryptSync and rsaEncryptAsync, its output is returned as
     * the encryption result.
     */
    private native byte[] signPartitionRSA(int type, byte[] key, byte[] data);

    /**
     * Called with type 3, the stored public key, the padded block and the signature. Callers treat
     * 0 as a successful verification.
     */
    private native int verifyPartitionRSASignature(int type, byte[] publicKey, byte[] data, byte[] signature);

}
