/*
 * Host side: the trade center behind the app server's /trade/* paths, which AppServer hands on to
 * this class: trade channels keyed by the page's qrCode, which a test opens (as the bid system does
 * for the QR code it shows) with file digests to sign, each with its CA signer info (or Puhua's),
 * and secrets encrypted to the users' SM2 keys (C1C3C2). It gives the channel's uuid and operation
 * mask, takes the user's certificate, hands out the digests one by one and checks each uploaded SM2
 * signature (SM3withSM2, default ID, DER) against the signer's public key; it hands out the secrets
 * not yet answered and checks each decrypted secret (re-encrypted to the third party's key when the
 * channel has one) against the secret it holds; it closes channels. In the test environment it
 * shows the digests a company's channels wait to have signed (/trade/appGetSignatureInfo). State is
 * in memory, per AppServer.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;

public class TradeServer {
    /** the bits of a channel's operateMask */
    public static final int SIGN = 1 << 1;
    public static final int DECRYPT = 1 << 2;
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final ECDomainParameters DOMAIN = new ECDomainParameters(SM2);
    private static final Map<AppServer, TradeServer> SERVERS = new WeakHashMap<>();

    /** channels by qrCode */
    private final Map<String, Channel> channels = new ConcurrentHashMap<>();

    /** The trade center of this app server. */
    public static synchronized TradeServer of(AppServer server) {
        return SERVERS.computeIfAbsent(server, key -> new TradeServer());
    }

    /** Opens a channel for the page's qrCode. */
    public Channel open(String qrCode, int operateMask) {
        Channel channel = new Channel(operateMask);
        channels.put(qrCode, channel);
        return channel;
    }

    public static class Channel {
        public final String uuid = UUID.randomUUID().toString();
        private final int operateMask;
        /** the company the app joined the channel for */
        private volatile String companyId;
        /** what the app uploaded with /trade/uploadCert */
        public volatile JSONObject cert;
        public volatile boolean closed;
        /** {fileDigest, signType, signInfo or puhuaInfo, signature, errorMsg, signed} in order */
        public final List<JSONObject> digests = new ArrayList<>();
        /** {encryptedSecret, secret (Base64), signer, answered, errorMsg} in order */
        public final List<JSONObject> secrets = new ArrayList<>();
        private ECPrivateKeyParameters thirdKey;

        Channel(int operateMask) {
            this.operateMask = operateMask;
        }

        /** A file digest (Base64) for the signer of signInfo ({caId, caUserId, algorithm, pubKey, certInfo}) to sign with a CA cert. */
        public synchronized void sign(String fileDigest, JSONObject signInfo) {
            digests.add(new JSONObject().fluentPut("fileDigest", fileDigest).fluentPut("signType", 1).fluentPut("signInfo", signInfo));
        }

        /** A file digest to sign in Puhua's WeChat mini-program, with its {sysCode, uniqueIdentifier, signInfo, version}. */
        public synchronized void signWithPuhua(String fileDigest, JSONObject puhuaInfo) {
            digests.add(new JSONObject().fluentPut("fileDigest", fileDigest).fluentPut("signType", 2).fluentPut("puhuaInfo", puhuaInfo));
        }

        /** The mini-program reports the digest signed. */
        public synchronized void signedByPuhua(String fileDigest) {
            for (JSONObject digest : digests) {
                if (digest.getString("fileDigest").equals(fileDigest)) {
                    digest.put("signed", true);
                }
            }
        }

        /** A secret for the user of signer ({caId, caUserId, algorithm, pubKey: the SM2 encryption key, certInfo}), encrypted to the user's key. */
        public synchronized JSONObject secret(byte[] secret, JSONObject signer) throws Exception {
            return secret(secret, signer, CloudShieldServer.sm2Encrypt(signer.getString("pubKey"), secret));
        }

        /** A secret whose encrypted form the test gives. */
        public synchronized JSONObject secret(byte[] secret, JSONObject signer, String encryptedSecret) {
            JSONObject item = new JSONObject().fluentPut("encryptedSecret", encryptedSecret)
                    .fluentPut("secret", Base64.getEncoder().encodeToString(secret)).fluentPut("signer", signer);
            secrets.add(item);
            return item;
        }

        /** The decrypted secrets go back re-encrypted to a third party's SM2 key, made here. */
        public synchronized void thirdPartyKey() {
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(DOMAIN, new SecureRandom()));
            thirdKey = (ECPrivateKeyParameters) generator.generateKeyPair().getPrivate();
        }

        private JSONObject digest(String fileDigest) {
            for (JSONObject digest : digests) {
                if (digest.getString("fileDigest").equals(fileDigest)) {
                    return digest;
                }
            }
            return null;
        }

        private JSONObject nextDigest() {
            for (JSONObject digest : digests) {
                if (!digest.getBooleanValue("signed")) {
                    return digest;
                }
            }
            return null;
        }
    }

    MockResponse dispatch(String path, JSONObject body) throws Exception {
        if (path.equals("/trade/getChannelUuid")) {
            Channel channel = channels.get(String.valueOf(body.getString("qrCode")));
            if (channel != null) {
                channel.companyId = body.getString("companyId");
            }
            // no channel for the QR code yet: the app asks again
            return AppServer.json(channel == null || channel.closed ? "{}"
                    : new JSONObject().fluentPut("uuid", channel.uuid).fluentPut("operateMask", channel.operateMask).toJSONString());
        }
        if (path.equals("/trade/appGetSignatureInfo")) {
            // the test environment's look at the digests of this sign type the company's channels wait to have signed
            JSONArray signInfos = new JSONArray();
            for (Channel open : channels.values()) {
                synchronized (open) {
                    JSONObject next = open.nextDigest();
                    if (!open.closed && next != null && String.valueOf(open.companyId).equals(body.getString("companyId"))
                            && next.getIntValue("signType") == body.getIntValue("signType")) {
                        signInfos.add(next);
                    }
                }
            }
            return AppServer.json(new JSONObject().fluentPut("signInfos", signInfos).toJSONString());
        }
        Channel channel = null;
        for (Channel open : channels.values()) {
            channel = open.uuid.equals(body.getString("uuid")) ? open : channel;
        }
        if (channel == null) {
            return AppServer.error(CloudShieldServer.NOT_FOUND, "交易通道不存在");
        }
        synchronized (channel) {
            switch (path) {
                case "/trade/uploadCert":
                    channel.cert = body;
                    return AppServer.json("{}");
                case "/trade/getSignInfo":
                    return AppServer.json(signInfo(channel).toJSONString());
                case "/trade/uploadSignResult":
                    return uploadSignResult(channel, body.getJSONObject("signResult"));
                case "/trade/getEncryptInfo":
                    return AppServer.json(encryptInfo(channel).toJSONString());
                case "/trade/uploadDecryptInfo":
                    return uploadDecryptInfo(channel, body.getJSONArray("decryptInfos"));
                case "/trade/closeTradeChannel":
                    channel.closed = true;
                    return AppServer.json("{}");
                default:
                    return AppServer.error(CloudShieldServer.NOT_FOUND, "not found");
            }
        }
    }

    /** status 0 with the next digest, 0 without one while none is set, 1 once all are signed, -1 on a closed channel */
    private static JSONObject signInfo(Channel channel) {
        if (channel.closed) {
            return new JSONObject().fluentPut("status", -1);
        }
        JSONObject next = channel.nextDigest();
        if (next == null) {
            return new JSONObject().fluentPut("status", channel.digests.isEmpty() ? 0 : 1);
        }
        JSONObject info = new JSONObject().fluentPut("status", 0);
        info.putAll(next);
        info.remove("signed");
        return info;
    }

    /** the signature must verify against the signer's key; status 0 while digests remain, 1 when all are signed */
    private static MockResponse uploadSignResult(Channel channel, JSONObject result) {
        JSONObject digest = channel.digest(String.valueOf(result.getString("fileDigest")));
        if (digest == null || digest.getIntValue("signType") != 1) {
            return AppServer.error(CloudShieldServer.NOT_FOUND, "文件摘要不存在");
        }
        String signature = result.getString("encryptedFileDigest");
        if (signature == null || signature.isEmpty()) {
            digest.put("errorMsg", result.getString("errorMsg"));
            return AppServer.json("{}");
        }
        if (!CloudShieldServer.sm2Verify(digest.getJSONObject("signInfo").getString("pubKey"),
                Base64.getDecoder().decode(digest.getString("fileDigest")), signature)) {
            return AppServer.error(CloudShieldServer.BAD_REQUEST, "签名验证失败");
        }
        digest.fluentPut("signature", signature).put("signed", true);
        return AppServer.json(new JSONObject().fluentPut("status", channel.nextDigest() == null ? 1 : 0).toJSONString());
    }

    /** status 0 with the secrets not yet answered, 0 without any while none is set, 1 once all are answered */
    private static JSONObject encryptInfo(Channel channel) {
        JSONArray pending = new JSONArray();
        for (JSONObject secret : channel.secrets) {
            if (!secret.getBooleanValue("answered")) {
                JSONObject info = new JSONObject().fluentPut("encryptedSecret", secret.getString("encryptedSecret"));
                info.putAll(secret.getJSONObject("signer"));
                pending.add(info);
            }
        }
        JSONObject answer = new JSONObject().fluentPut("status", pending.isEmpty() && !channel.secrets.isEmpty() ? 1 : 0)
                .fluentPut("decryptInfos", pending);
        if (channel.thirdKey != null) {
            byte[] point = DOMAIN.getG().multiply(channel.thirdKey.getD()).normalize().getEncoded(false);
            answer.fluentPut("thirdPubKey", Base64.getEncoder().encodeToString(Arrays.copyOfRange(point, 1, 65))).put("algorithm", 2);
        }
        return answer;
    }

    /** a secret answered must be the one held (once decrypted with the third party's key); a failure is kept with its message */
    private static MockResponse uploadDecryptInfo(Channel channel, JSONArray infos) {
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            JSONObject secret = null;
            for (JSONObject held : channel.secrets) {
                secret = held.getString("encryptedSecret").equals(info.getString("encryptedSecret")) ? held : secret;
            }
            if (secret == null) {
                return AppServer.error(CloudShieldServer.NOT_FOUND, "密文不存在");
            }
            String answer = info.getString("secret");
            if (answer == null || answer.isEmpty()) {
                secret.fluentPut("answered", true).put("errorMsg", info.getString("errorMsg"));
                continue;
            }
            byte[] plain;
            try {
                plain = channel.thirdKey == null ? Base64.getDecoder().decode(answer) : sm2Decrypt(channel.thirdKey, Base64.getDecoder().decode(answer));
            } catch (Exception e) {
                plain = null;
            }
            if (!Arrays.equals(plain, Base64.getDecoder().decode(secret.getString("secret")))) {
                return AppServer.error(CloudShieldServer.BAD_REQUEST, "解密结果不正确");
            }
            secret.fluentPut("answered", true).put("decrypted", true);
        }
        return AppServer.json("{}");
    }

    private static byte[] sm2Decrypt(ECPrivateKeyParameters key, byte[] cipher) throws Exception {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, key);
        return engine.processBlock(cipher, 0, cipher.length);
    }
}
