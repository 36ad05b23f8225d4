/*
 * Host side: stands in for the mobile-shield SDK's server (the vendor's MobileShield service at
 * the SDK's post_url, which AppServer hands on to this class) and the CA behind it. It knows the
 * app by the companyId and secretKey of the app's settings (config_security.json) and keeps the
 * users the app registers, the business tokens the app server gets for a user's paid CA order,
 * CA orders, and each user's certificates. Its CA (an SM2 key made per server, BouncyCastle)
 * issues X.509 certificates for CSRs whose signature verifies and that come with a business token
 * for the user: a sign certificate and, for SM2, an encryption key pair whose certificate it issues
 * and whose private key it wraps in an envelope to the sign key (the format BusinessModel's header
 * gives). State is in memory.
 */
package cn.valvofen.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.util.BigIntegers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;

public class MobileShieldServer {
    static final String PATH = "/MobileShield/mobileshield.do";
    /** The CA's name in the tokens of renewal orders. */
    static final String CA_PROVIDER = "LOCALCA";
    /** SanWeiSecurityImpl's "user exists" and DefaultCertAction's "cert exists" codes */
    private static final String USER_EXISTS = "0x08000000";
    private static final String CERT_EXISTS = "0x00000057";
    private static final Provider BC = new BouncyCastleProvider();
    private static final X9ECParameters SM2 = GMNamedCurves.getByName("sm2p256v1");
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String companyId;
    private final String secretKey;
    private final X500Name caName = new X500Name("CN=Local CA,O=MobileShield,C=CN");
    private final KeyPair caKey = sm2KeyPair();
    private final Map<String, Boolean> users = new ConcurrentHashMap<>();
    /** business tokens: djToken -> {username, businessCode, rsaBusinessCode} */
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** CA orders by orderNo: {username, envSn, envSnCode} */
    final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** certificates by username.keyType: {signCert, encCert, encPrivate, envSn} */
    final Map<String, JSONObject> certs = new ConcurrentHashMap<>();

    MobileShieldServer() {
        try {
            JSONObject sanwei = JSON.parseObject(new String(Files.readAllBytes(Paths.get("src/main/assets/config_security.json")),
                    StandardCharsets.UTF_8)).getJSONObject("sanwei");
            companyId = sanwei.getString("companyID");
            secretKey = sanwei.getString("secretKey");
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A business token for the user, as the app server gets one for a paid CA order. */
    JSONObject issueToken(String username, boolean rsa) {
        JSONObject token = new JSONObject().fluentPut("username", username).fluentPut("djToken", UUID.randomUUID().toString())
                .fluentPut("businessCode", "SM2-" + UUID.randomUUID()).fluentPut("rsaBusinessCode", rsa ? "RSA-" + UUID.randomUUID() : null);
        tokens.put(token.getString("djToken"), token);
        return token;
    }

    MockResponse dispatch(JSONObject body) {
        if (!companyId.equals(body.getString("companyId")) || !secretKey.equals(body.getString("secretKey"))) {
            return fail("unknown company or secret key");
        }
        String username = body.getString("username");
        String keyType = body.getString("keyType");
        JSONObject cert = certs.get(username + "." + keyType);
        JSONObject token = tokens.get(String.valueOf(body.getString("token")));
        boolean tokenValid = token != null && token.getString("username").equals(username);
        try {
            switch (body.getString("command")) {
                case "register":
                    return users.putIfAbsent(username, true) == null ? ok(new JSONObject()) : fail(USER_EXISTS);
                case "getCert":
                    return cert == null ? fail("no certificate") : ok(new JSONObject().fluentPut("info", cert));
                case "verifySign":
                    return cert != null && verify(keyType, cert.getString("signCert"), body.getString("data"), body.getString("signature"))
                            ? ok(new JSONObject()) : fail("signature does not verify");
                case "CertOrderThird":
                    return order(body, keyType, cert, token, tokenValid);
                case "GenerateCertThird":
                    boolean sm2 = "SM2".equals(keyType);
                    if (!tokenValid || !body.getString("businessNo").equals(token.getString(sm2 ? "businessCode" : "rsaBusinessCode"))) {
                        return fail("business token not valid for the user");
                    }
                    if (cert != null) {
                        return fail(CERT_EXISTS, "certificate exists");
                    }
                    Date now = new Date();
                    String[] envelope = envelopeOf(username);
                    return issue(username, keyType, body.getString("csr"), envelope[0], envelope[1], now, new Date(now.getTime() + TimeUnit.DAYS.toMillis(365)));
                case "DelayCertThird":
                    if (!tokenValid || !CA_PROVIDER.equals(body.getString("caProvider")) || cert == null) {
                        return fail("no certificate to extend for this token");
                    }
                    Date to = new X509CertificateHolder(Base64.getDecoder().decode(cert.getString("signCert"))).getNotAfter();
                    return issue(username, keyType, body.getString("csr"), cert.getString("envSn"), cert.getString("envSnCode"), new Date(),
                            new Date(to.getTime() + TimeUnit.DAYS.toMillis(Long.parseLong(body.getString("time")))));
                default:
                    return fail("unknown command");
            }
        } catch (Exception e) {
            return fail(String.valueOf(e.getMessage()));
        }
    }

    /** A CA order for a new certificate (businessNo) or for extending the one of envelope envSn. */
    private MockResponse order(JSONObject body, String keyType, JSONObject cert, JSONObject token, boolean tokenValid) {
        String envSn = body.getString("envSn");
        String envSnCode;
        if (!tokenValid) {
            return fail("business token not valid for the user");
        } else if (envSn == null) {
            envSnCode = body.getString("businessNo");
            if (envSnCode == null || !envSnCode.equals(token.getString("SM2".equals(keyType) ? "businessCode" : "rsaBusinessCode"))) {
                return fail("business code not valid for the token");
            }
            envSn = "ENV-" + UUID.randomUUID();
        } else if (cert == null || !envSn.equals(cert.getString("envSn"))) {
            return fail("no certificate with envelope " + envSn);
        } else {
            envSnCode = cert.getString("envSnCode");
        }
        JSONObject order = new JSONObject().fluentPut("orderNo", "CA-" + UUID.randomUUID()).fluentPut("username", body.getString("username"))
                .fluentPut("envSn", envSn).fluentPut("envSnCode", envSnCode);
        orders.put(order.getString("orderNo"), order);
        return ok(order);
    }

    /** The envelope and its code of the user's latest CA order, or a new envelope. */
    private String[] envelopeOf(String username) {
        String[] envSn = {"ENV-" + UUID.randomUUID(), null};
        for (JSONObject order : orders.values()) {
            if (order.getString("username").equals(username)) {
                envSn = new String[]{order.getString("envSn"), order.getString("envSnCode")};
            }
        }
        return envSn;
    }

    private MockResponse issue(String username, String keyType, String csrText, String envSn, String envSnCode, Date from, Date to) throws Exception {
        PKCS10CertificationRequest csr = new PKCS10CertificationRequest(Base64.getDecoder().decode(csrText));
        if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(BC).build(csr.getSubjectPublicKeyInfo()))) {
            return fail("CSR signature does not verify");
        }
        JSONObject cert = new JSONObject().fluentPut("envSn", envSn).fluentPut("envSnCode", envSnCode)
                .fluentPut("signCert", certificate(csr.getSubject(), csr.getSubjectPublicKeyInfo(), from, to, KeyUsage.digitalSignature | KeyUsage.nonRepudiation));
        if ("SM2".equals(keyType)) {
            KeyPair encKey = sm2KeyPair();
            cert.put("encCert", certificate(csr.getSubject(), SubjectPublicKeyInfo.getInstance(encKey.getPublic().getEncoded()), from, to,
                    KeyUsage.keyEncipherment | KeyUsage.dataEncipherment));
            cert.put("encPrivate", envelope(csr.getSubjectPublicKeyInfo(), encKey));
        }
        certs.put(username + "." + keyType, cert);
        return ok(new JSONObject().fluentPut("signCert", cert.get("signCert")).fluentPut("encryptCert", cert.get("encCert"))
                .fluentPut("cryptPrivKey", cert.get("encPrivate")));
    }

    /** An SM2 signature (DER r,s) of e = data, or an RSA PKCS#1 v1.5 one of data, by the sign certificate's key. */
    private static boolean verify(String keyType, String signCert, String data, String signature) throws Exception {
        SubjectPublicKeyInfo key = new X509CertificateHolder(Base64.getDecoder().decode(signCert)).getSubjectPublicKeyInfo();
        byte[] dataBytes = Base64.getDecoder().decode(data);
        byte[] signatureBytes = Base64.getDecoder().decode(signature);
        if (!"SM2".equals(keyType)) {
            java.security.Signature verifier = java.security.Signature.getInstance("NONEwithRSA");
            verifier.initVerify(java.security.KeyFactory.getInstance("RSA").generatePublic(new java.security.spec.X509EncodedKeySpec(key.getEncoded())));
            verifier.update(dataBytes);
            return verifier.verify(signatureBytes);
        }
        BigInteger n = SM2.getN();
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, signatureBytes);
        BigInteger t = rs[0].add(rs[1]).mod(n);
        ECPoint point = ECAlgorithms.sumOfTwoMultiplies(SM2.getG(), rs[1], SM2.getCurve().decodePoint(key.getPublicKeyData().getOctets()), t).normalize();
        return t.signum() != 0 && new BigInteger(1, dataBytes).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
    }

    String certificate(X500Name subject, SubjectPublicKeyInfo publicKey, Date from, Date to, int keyUsage) throws Exception {
        X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caName, new BigInteger(64, RANDOM), from, to, subject, publicKey)
                .addExtension(Extension.keyUsage, true, new KeyUsage(keyUsage));
        X509CertificateHolder cert = builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(BC).build(caKey.getPrivate()));
        return Base64.getEncoder().encodeToString(cert.getEncoded());
    }

    /** The encryption private key SM4-wrapped, the SM4 key SM2-encrypted to the sign key. */
    private static String envelope(SubjectPublicKeyInfo signKey, KeyPair encKey) throws Exception {
        byte[] sm4Key = new byte[16];
        RANDOM.nextBytes(sm4Key);
        ECDomainParameters domain = new ECDomainParameters(SM2.getCurve(), SM2.getG(), SM2.getN());
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(SM2.getCurve().decodePoint(signKey.getPublicKeyData().getOctets()), domain), RANDOM));
        Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", BC);
        sm4.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(sm4Key, "SM4"));
        BigInteger d = ((ECPrivateKey) encKey.getPrivate()).getD();
        ECPoint q = SM2.getG().multiply(d).normalize();
        return Base64.getEncoder().encodeToString(new DERSequence(new org.bouncycastle.asn1.ASN1Encodable[]{
                new AlgorithmIdentifier(GMObjectIdentifiers.sms4_ecb), new DEROctetString(engine.processBlock(sm4Key, 0, sm4Key.length)),
                new DERBitString(q.getEncoded(false)), new DERBitString(sm4.doFinal(BigIntegers.asUnsignedByteArray(32, d)))}).getEncoded());
    }

    private static KeyPair sm2KeyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC", BC);
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            return generator.generateKeyPair();
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse ok(JSONObject answer) {
        return AppServer.json(answer.fluentPut("result", "0").toJSONString());
    }

    private static MockResponse fail(String code) {
        return fail(code, code);
    }

    private static MockResponse fail(String code, String msg) {
        return AppServer.json(new JSONObject().fluentPut("result", code).fluentPut("msg", msg).toJSONString());
    }
}
