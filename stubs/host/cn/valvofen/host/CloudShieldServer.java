/*
 * Host side: the app server's security paths, which AppServer hands on to this class: the cloud
 * shield's user key label and key backups (kept per login token), tickets, users, shields (each
 * with a sign certificate from the mobile-shield server's CA) and their authorisation, the cloud
 * shields' PINs, and whether the user key's backup password is set. State is in memory; every
 * answer is computed from the request and that state.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

public class CloudShieldServer {
    /** CreatePinActivity's "PIN already set" code */
    static final long PIN_EXISTS = 4303557231600L;
    /** ShenSiSecurityImpl's "order already has its sign key" and "shield already granted" codes */
    static final long ORDER_USED = 112274740085787L;
    static final long SHIELD_GRANTED = 112274740085761L;
    static final long NOT_FOUND = 404;
    static final long BAD_REQUEST = 400;
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    /** users by userId: {userId, name, telephone, companyAdmin} */
    final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** per login token: the cloud shield user key label */
    private final Map<String, String> userKeyLabels = new ConcurrentHashMap<>();
    /** per login token: the phones the user key is backed up to */
    private final Map<String, List<JSONObject>> backups = new ConcurrentHashMap<>();
    /** cloud shield PINs by shieldId */
    final Map<String, String> pins = new ConcurrentHashMap<>();
    /** access tokens for a PIN reset, by shieldId */
    final Map<String, String> pinAccessTokens = new ConcurrentHashMap<>();
    /** cloud shields by shieldId: {token, orderId, caType, caUserId, keyLable, licToken, pubKey, signCert, authId} */
    final Map<String, JSONObject> shields = new ConcurrentHashMap<>();
    /** per login token: the user's id card number, and whether the user key's backup password is set */
    final Map<String, String> idCards = new ConcurrentHashMap<>();
    final Map<String, Boolean> backupPasswords = new ConcurrentHashMap<>();
    /** authorisations by authId: {authId, authInfos, tranOwner, pubKey, personal, granted} */
    final Map<String, JSONObject> auths = new ConcurrentHashMap<>();
    /** the CA that issues the shields' sign certificates */
    private final MobileShieldServer ca;

    CloudShieldServer(MobileShieldServer ca) {
        this.ca = ca;
    }

    MockResponse dispatch(String path, String token, JSONObject body) throws Exception {
        switch (path) {
            case "/cloudshield/requestTicket":
                return AppServer.json(new JSONObject().fluentPut("ticket", UUID.randomUUID().toString()).toJSONString());
            case "/cloudshield/getUserKey":
                String label = userKeyLabels.get(token);
                return AppServer.json(new JSONObject().fluentPut("userKeyLabel", label == null ? "" : label).toJSONString());
            case "/cloudshield/saveUserKey":
                userKeyLabels.put(token, body.getString("userKeyLabel"));
                return AppServer.json("{}");
            case "/cloudshield/backupedList":
                return AppServer.json(new JSONObject().fluentPut("backupUserList", backupsOf(token)).toJSONString());
            case "/cloudshield/backupUserKey":
                return backup(token, body.getJSONArray("backInfoList"), true);
            case "/cloudshield/backupOther":
                return backup(token, body.getJSONArray("backupInfoList"), false);
            case "/cloudshield/getUserInfo":
                JSONArray userList = new JSONArray();
                for (Object userId : body.getJSONArray("userIds")) {
                    if (users.containsKey(String.valueOf(userId))) {
                        userList.add(users.get(String.valueOf(userId)));
                    }
                }
                return AppServer.json(new JSONObject().fluentPut("userList", userList).toJSONString());
            case "/cloudshield/getUserCompanyAdmin":
                JSONArray admins = new JSONArray();
                for (JSONObject user : users.values()) {
                    if (user.getBooleanValue("companyAdmin")) {
                        admins.add(user);
                    }
                }
                return AppServer.json(new JSONObject().fluentPut("bsGCompanyUserInfoList", admins).toJSONString());
            case "/cloudshield/notifySignKeyReq":
                return notifySignKeyRequest(token, body);
            case "/cloudshield/initShieldAuth":
                return initShieldAuth(body.getString("shield"), body.getString("companyId"));
            case "/cloudshield/grantAuthByServer":
            case "/cloudshield/cloudAuth":
                return grantAuth(body);
            case "/cloudshield/queryShield":
                JSONObject shield = shields.get(String.valueOf(body.getString("shieldId")));
                if (shield == null) {
                    return AppServer.error(NOT_FOUND, "盾不存在");
                }
                JSONObject summary = new JSONObject().fluentPut("userCa", new JSONArray().fluentAdd(shield));
                return AppServer.json(new JSONObject().fluentPut("cloudShieldSummary", summary).toJSONString());
            case "/cloudshield/initPersonalSign":
                JSONObject request = readSignKeyRequest(body.getString("signKeyRequest"));
                if (request == null) {
                    return AppServer.error(BAD_REQUEST, "签名密钥请求无效");
                }
                JSONObject auth = newAuth(request.getString("pubKey"), "personal sign of " + request.getString("keyLable"), "");
                auth.put("personal", true);
                return AppServer.json(new JSONObject().fluentPut("authId", auth.getString("authId"))
                        .fluentPut("authInfos", auth.getString("authInfos")).toJSONString());
            case "/cloudshield/usePersonalSign":
                return usePersonalSign(token);
            case "/cloudshieldlocalkey/hasBackupPassword":
                return AppServer.json(new JSONObject().fluentPut("hasBackupPassword", backupPasswords.containsKey(token))
                        .fluentPut("cardNum", idCards.get(token)).toJSONString());
            case "/cloudshieldlocalkey/backupPassword":
                backupPasswords.put(token, true);
                return AppServer.json("{}");
            case "/cloudshieldpin/create":
                return createPin(body.getJSONObject("pinInfo"));
            case "/cloudshieldpin/modify":
                return modifyPin(body.getJSONObject("pinInfo"), body.getString("accessToken"));
            case "/cloudshieldpin/verify":
                JSONObject pinInfo = body.getJSONObject("pinInfo");
                String pin = pins.get(pinInfo.getString("shieldId"));
                boolean qualified = pin != null && pin.equals(pinInfo.getString("pin"));
                return AppServer.json(new JSONObject().fluentPut("qualified", qualified).toJSONString());
            default:
                return new MockResponse().setResponseCode(404);
        }
    }

    /** A shield for the order, holding the key the verified sign-key request names, and its certificate. */
    private MockResponse notifySignKeyRequest(String token, JSONObject body) throws Exception {
        JSONObject request = readSignKeyRequest(body.getString("signKeyRequest"));
        String orderId = body.getString("orderId");
        if (request == null || orderId == null || orderId.isEmpty()) {
            return AppServer.error(BAD_REQUEST, "签名密钥请求无效");
        }
        for (JSONObject shield : shields.values()) {
            if (orderId.equals(shield.getString("orderId"))) {
                return AppServer.error(ORDER_USED, "订单已开通云证书");
            }
        }
        String shieldId = UUID.randomUUID().toString();
        request.put("token", token);
        request.put("orderId", orderId);
        request.put("caType", 3);
        request.put("caUserId", UUID.randomUUID().toString());
        request.put("licToken", UUID.randomUUID().toString());
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(body.getString("signKeyRequest")));
        Date now = new Date();
        request.put("signCert", ca.certificate(csr.getSubject(), csr.getSubjectPublicKeyInfo(), now,
                new Date(now.getTime() + TimeUnit.DAYS.toMillis(365)), KeyUsage.digitalSignature));
        shields.put(shieldId, request);
        return AppServer.json(new JSONObject().fluentPut("cloudShieldId", shieldId).toJSONString());
    }

    /** The shield's first authorisation: what its key is to sign, once. */
    private MockResponse initShieldAuth(String shieldId, String companyId) {
        JSONObject shield = shields.get(String.valueOf(shieldId));
        if (shield == null) {
            return AppServer.error(NOT_FOUND, "盾不存在");
        }
        if (shield.containsKey("authId")) {
            return AppServer.error(SHIELD_GRANTED, "盾已授权");
        }
        JSONObject auth = newAuth(shield.getString("pubKey"), "shield " + shieldId + " of company " + companyId, companyId);
        shield.put("authId", auth.getString("authId"));
        return AppServer.json(new JSONObject().fluentPut("authId", auth.getString("authId"))
                .fluentPut("authInfos", auth.getString("authInfos")).fluentPut("tranOwner", companyId).toJSONString());
    }

    private JSONObject newAuth(String pubKey, String authInfo, String tranOwner) {
        String authId = UUID.randomUUID().toString();
        JSONArray authInfos = new JSONArray().fluentAdd(new JSONObject(true).fluentPut("authInfoIndex", "1")
                .fluentPut("authInfo", authInfo + " at " + System.currentTimeMillis()));
        JSONObject auth = new JSONObject().fluentPut("authId", authId).fluentPut("authInfos", authInfos.toJSONString())
                .fluentPut("tranOwner", tranOwner).fluentPut("pubKey", pubKey).fluentPut("granted", false);
        auths.put(authId, auth);
        return auth;
    }

    /** Granted when every authorisation text and the owner are signed by the key it was made for. */
    private MockResponse grantAuth(JSONObject body) {
        JSONObject auth = auths.get(String.valueOf(body.getString("authId")));
        if (auth == null) {
            return AppServer.error(NOT_FOUND, "授权不存在");
        }
        JSONArray authInfos = JSON.parseArray(auth.getString("authInfos"));
        JSONArray signs = body.getJSONArray("retAuthSignInfos");
        boolean verified = signs != null && signs.size() == authInfos.size();
        for (int i = 0; verified && i < authInfos.size(); i++) {
            JSONObject info = authInfos.getJSONObject(i);
            JSONObject sign = signs.getJSONObject(i);
            verified = info.getString("authInfoIndex").equals(sign.getString("authInfoIndex"))
                    && sm2Verify(auth.getString("pubKey"), info.getString("authInfo"), sign.getString("sign"));
        }
        String tranOwner = auth.getString("tranOwner");
        JSONArray tranSigns = body.getJSONArray("retReceverReqSign");
        if (verified && !tranOwner.isEmpty()) {
            verified = tranSigns != null && !tranSigns.isEmpty();
            for (int i = 0; verified && i < tranSigns.size(); i++) {
                verified = sm2Verify(auth.getString("pubKey"), tranOwner, tranSigns.getJSONObject(i).getString("tranSeqSign"));
            }
        }
        if (!verified) {
            return AppServer.error(BAD_REQUEST, "授权签名验证失败");
        }
        auth.put("granted", true);
        return AppServer.json("{}");
    }

    /** The key of the user's granted personal sign: a shield opened for a personal authorisation. */
    private MockResponse usePersonalSign(String token) {
        for (JSONObject shield : shields.values()) {
            JSONObject auth = auths.get(shield.getString("orderId"));
            if (token.equals(shield.getString("token")) && auth != null && auth.getBooleanValue("personal")
                    && auth.getBooleanValue("granted")) {
                return AppServer.json(new JSONObject().fluentPut("licToken", shield.getString("licToken"))
                        .fluentPut("signPubKey", shield.getString("pubKey"))
                        .fluentPut("signKeyLabel", shield.getString("keyLable")).toJSONString());
            }
        }
        return AppServer.error(NOT_FOUND, "未开通个人签章");
    }

    /**
     * A sign-key request is a PKCS#10 request (Base64 DER) signed by the key it holds, whose CN is
     * the user key label: {keyLable, pubKey (Base64 of X||Y)}, or null when it does not verify.
     */
    private static JSONObject readSignKeyRequest(String signKeyRequest) {
        try {
            PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.getDecoder().decode(signKeyRequest));
            if (!request.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(new BouncyCastleProvider())
                    .build(request.getSubjectPublicKeyInfo()))) {
                return null;
            }
            byte[] point = request.getSubjectPublicKeyInfo().getPublicKeyData().getBytes();
            return new JSONObject()
                    .fluentPut("keyLable", IETFUtils.valueToString(request.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue()))
                    .fluentPut("pubKey", Base64.getEncoder().encodeToString(Arrays.copyOfRange(point, 1, point.length)));
        } catch (Exception e) {
            return null;
        }
    }

    /** An SM2 signature (Base64 DER) over the text's UTF-8 bytes, with the default user ID. */
    private static boolean sm2Verify(String pubKey, String text, String signature) {
        return sm2Verify(pubKey, text.getBytes(StandardCharsets.UTF_8), signature);
    }

    /** An SM2 signature (Base64 DER) over the message, with the default user ID, by the Base64 X||Y public key. */
    static boolean sm2Verify(String pubKey, byte[] message, String signature) {
        try {
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ParametersWithID(sm2PublicKey(pubKey), DEFAULT_ID));
            signer.update(message, 0, message.length);
            return signer.verifySignature(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }

    /** SM2 encryption (C1C3C2, Base64) to a Base64 X||Y public key, as a sender of data to the key's owner does. */
    public static String sm2Encrypt(String publicKey, byte[] data) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(sm2PublicKey(publicKey), new SecureRandom()));
        return Base64.getEncoder().encodeToString(engine.processBlock(data, 0, data.length));
    }

    private static ECPublicKeyParameters sm2PublicKey(String xy) {
        byte[] key = Base64.getDecoder().decode(xy);
        byte[] point = new byte[key.length + 1];
        point[0] = 4;
        System.arraycopy(key, 0, point, 1, key.length);
        return new ECPublicKeyParameters(SM2.getCurve().decodePoint(point), new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN()));
    }

    private List<JSONObject> backupsOf(String token) {
        return backups.computeIfAbsent(token, key -> new ArrayList<>());
    }

    /** Backs the user key up to each phone not already in the list. */
    private MockResponse backup(String token, JSONArray infoList, boolean companyUser) {
        if (infoList == null || infoList.isEmpty()) {
            return AppServer.error(BAD_REQUEST, "备份列表为空");
        }
        List<JSONObject> list = backupsOf(token);
        for (int i = 0; i < infoList.size(); i++) {
            JSONObject info = infoList.getJSONObject(i);
            list.removeIf(item -> item.getString("phone").equals(info.getString("phone")));
            JSONObject item = new JSONObject(true);
            item.put("userId", info.getString("userId"));
            item.put("phone", info.getString("phone"));
            item.put("name", info.getString("name") == null ? "" : info.getString("name"));
            item.put("isCompanyUser", companyUser);
            list.add(item);
        }
        return AppServer.json("{}");
    }

    private MockResponse createPin(JSONObject pinInfo) {
        String shieldId = pinInfo.getString("shieldId");
        if (pins.containsKey(shieldId)) {
            return AppServer.error(PIN_EXISTS, "PIN码已设置");
        }
        pins.put(shieldId, pinInfo.getString("pin"));
        return AppServer.json("{}");
    }

    /** A reset needs the access token the server handed out for that shield. */
    private MockResponse modifyPin(JSONObject pinInfo, String accessToken) {
        String shieldId = pinInfo.getString("shieldId");
        if (accessToken == null || !accessToken.equals(pinAccessTokens.get(shieldId))) {
            return AppServer.error(BAD_REQUEST, "accessToken无效");
        }
        pinAccessTokens.remove(shieldId);
        pins.put(shieldId, pinInfo.getString("pin"));
        return AppServer.json("{}");
    }
}
