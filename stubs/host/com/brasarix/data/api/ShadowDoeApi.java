/*
 * Host side: stands in for the cloud-shield engine's native library (data_auth_api), which does
 * not exist for this host: a Robolectric shadow of the DoeApi natives that the app's code reaches,
 * doing the engine's work with BouncyCastle's SM2 and SM3 and the JDK. Arguments are read the way
 * the app's callers pass them, which is not always what DoeApi's parameter names say; each method
 * below names them by that use. The ticket and licToken the app gets from its server only need to
 * be non-empty here.
 *
 * Local key store: one file per user key, named by its label, under <dir>/DOE/key, where dir is
 * what JniDoeSetDir names (the app's files dir/DoeFile until then). Deleting that directory loses
 * the local keys, as on a device. The engine's cloud (user key backups with their phones and
 * password, restore codes sent by SMS) is kept in memory in this class and outlives the local
 * store; lastRestoreCode stands in for the user reading the SMS.
 *
 * A key label the app's server hands back for signing or decrypting (the shield's keyLable, the
 * signKeyLabel) is a user key label: the server knows it from saveUserKeyToServer, and the
 * sign-key request carries it as its subject CN.
 *
 * Formats:
 * - Data in and out (plain data to sign, encrypt or verify, decrypted plain data) is Base64 of the
 *   raw bytes, as the app's self-test with "YWJj" ("abc") and its envelope keys show.
 * - SM2 is on the sm2p256v1 curve. A public key is given out as Base64 of X||Y (64 bytes), the
 *   app's own form for SM2 public keys. It is taken in as Base64 or hex of X||Y or of 04||X||Y, or
 *   as Base64 (or PEM) of a SubjectPublicKeyInfo or an X.509 certificate.
 * - SM2 ciphertext: BouncyCastle SM2Engine in C1C3C2 order, Base64. C1 is the uncompressed point
 *   04||x1||y1 (65 bytes), C3 the SM3 hash (32 bytes), C2 as long as the plain data.
 * - SM2 signature: Base64 of the DER SEQUENCE {r, s}; verifying also takes Base64 of r||s (64
 *   bytes). With the preSM3 flag (the app's isSM3PreProcess, "pretreatment") set, the data is the
 *   message M and e = SM3(Z_A || M), Z_A made with the signer ID (Base64 in the calls that take
 *   one, "MTIzNDU2NzgxMjM0NTY3OA==" being "1234567812345678", which is also the default). With it
 *   clear, the data is already the 32-byte digest e and is signed as it is.
 * - RSA: a 2048-bit key made by JniGenRSASignKeyReq and kept with the user key. PKCS#1 v1.5 with
 *   SHA-256: SignMethod 1 hashes the data, 0 takes it as the 32-byte SHA-256 digest. A public key
 *   is Base64 of its X.509 SubjectPublicKeyInfo or of a certificate.
 * - Sign-key request: Base64 of a DER PKCS#10 request, subject CN=<user key label>, for the user
 *   key and signed with it (SM3withSM2, default ID; RSA: SHA256withRSA).
 * - CA authorisation: authInfos is a JSON array of {"authInfoIndex": "...", "authInfo": "..."};
 *   each authInfo (UTF-8) is signed with the user key as above (preSM3, default ID). A non-empty
 *   tranOwner (UTF-8) is signed the same way once per authInfoIndex, or once with index "" when
 *   there are no authInfos.
 * Calls return 0 or one of the ERR_ codes below; list results carry a code per item.
 */
package com.brasarix.data.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brasarix.data.api.bean.RetAuthSignInfo;
import com.brasarix.data.api.bean.RetCipherData;
import com.brasarix.data.api.bean.RetDecResult;
import com.brasarix.data.api.bean.RetEncResult;
import com.brasarix.data.api.bean.RetPlainData;
import com.brasarix.data.api.bean.RetPubKey;
import com.brasarix.data.api.bean.RetReceverReqSign;
import com.brasarix.data.api.bean.RetSignKeyReq;
import com.brasarix.data.api.bean.RetSignResult;
import com.brasarix.data.api.bean.RetUserLabel;
import com.brasarix.data.api.bean.RetVerifyResult;

import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.NullDigest;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.io.SignerOutputStream;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECKeyGenerationParameters;
import org.bouncycastle.crypto.params.ECNamedDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.DSAEncoding;
import org.bouncycastle.crypto.signers.PlainDSAEncoding;
import org.bouncycastle.crypto.signers.SM2Signer;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.crypto.util.SubjectPublicKeyInfoFactory;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.RuntimeOperatorException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequestBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;
import org.bouncycastle.util.encoders.Hex;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

@Implements(value = DoeApi.class, isInAndroidSdk = false)
public class ShadowDoeApi {
    /** A required argument is missing or malformed (empty ticket, bad Base64, JSON or key). */
    public static final int ERR_PARAM = 0x00020101;
    /** The local key store cannot be written or read. */
    public static final int ERR_STORE = 0x00020102;
    /** The user key is not in the local store: the code the app reads as "not existing". */
    public static final int ERR_KEY_ABSENT = 0x0002010D;
    /** The user key has no RSA sign key (JniGenRSASignKeyReq makes it). */
    public static final int ERR_RSA_KEY_ABSENT = 0x0002010E;
    /** The signature does not verify. */
    public static final int ERR_VERIFY = 0x00020110;
    /** The ciphertext does not decrypt under the key. */
    public static final int ERR_DECRYPT = 0x00020111;
    /** The cloud holds no backup of the user key. */
    public static final int ERR_NO_BACKUP = 0x00020120;
    /** The phone is not one the user key was backed up to. */
    public static final int ERR_PHONE_NOT_BOUND = 0x00020121;
    /** The restore code is not the last one sent for the user key. */
    public static final int ERR_RESTORE_CODE = 0x00020122;
    /** The backup has no password, or another one. */
    public static final int ERR_PASSWORD = 0x00020123;

    private static final ECDomainParameters SM2 =
            new ECNamedDomainParameters(GMObjectIdentifiers.sm2p256v1, GMNamedCurves.getByName("sm2p256v1"));
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final SecureRandom RANDOM = new SecureRandom();

    private static File dir;
    /** The engine's cloud: user key backups by label. */
    private static final Map<String, Backup> cloud = new HashMap<>();
    /** The last restore code sent by SMS, by user key label. */
    private static final Map<String, String> restoreCodes = new HashMap<>();

    /** Forgets the directory set, as the end of the app's process does; the files and the cloud stay. */
    /** Forgets the directory setting and empties the engine's cloud: backups and restore codes. */
    @Resetter
    public static synchronized void reset() {
        dir = null;
        cloud.clear();
        restoreCodes.clear();
    }

    /** The code last sent by SMS for the user key (null if none is pending), as the user reads it. */
    public static synchronized String lastRestoreCode(String userKeyLabel) {
        return restoreCodes.get(userKeyLabel);
    }

    /** The phones the cloud backup of the user key is bound to; null without a backup. */
    public static synchronized List<String> backupPhones(String userKeyLabel) {
        Backup backup = cloud.get(userKeyLabel);
        return backup == null ? null : new ArrayList<>(backup.phones);
    }

    /** The engine's servers are this class: the URLs are taken and not needed. */
    @Implementation
    protected static int JniDoeSetServerUrl(String tokenUrl, String doeUrl, String cipherUrl) {
        return 0;
    }

    @Implementation
    protected static synchronized int JniDoeSetDir(String path) {
        if (isEmpty(path)) {
            return ERR_PARAM;
        }
        File folder = new File(path);
        folder.mkdirs();
        if (!folder.isDirectory()) {
            return ERR_STORE;
        }
        dir = folder;
        return 0;
    }

    /** Makes a new SM2 user key under a new label in the local store. */
    @Implementation
    protected static synchronized int JniCreateUserKey(String ticket, RetUserLabel label) {
        try {
            need(ticket);
            needHolder(label);
            ECKeyPairGenerator generator = new ECKeyPairGenerator();
            generator.init(new ECKeyGenerationParameters(SM2, RANDOM));
            BigInteger d = ((ECPrivateKeyParameters) generator.generateKeyPair().getPrivate()).getD();
            UserKey key = new UserKey(Hex.toHexString(random(16)), d, null);
            save(key);
            label.userKeyLabel = key.label;
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** 0 when the user key is in the local store, ERR_KEY_ABSENT when not. */
    @Implementation
    protected static synchronized int JniCheckUserKeyState(String ticket, String userKeyLabel) {
        try {
            need(ticket);
            need(userKeyLabel);
            userKey(userKeyLabel);
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static synchronized int JniDoeGetUserKeyPubKey(String ticket, String userKeyLabel, RetPubKey pubKey) {
        try {
            need(ticket);
            needHolder(pubKey);
            pubKey.PubKey = encodePublicKey(userKey(userKeyLabel).publicKey());
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Uploads the local user key to the cloud, bound to the phones (null: kept) and password (empty: kept). */
    @Implementation
    protected static synchronized int JniDoeBackupUserKey(String ticket, String userKeyLabel, String[] phones,
                                                          String password) {
        try {
            need(ticket);
            UserKey key = userKey(userKeyLabel);
            if (phones == null && isEmpty(password)) {
                throw new Fail(ERR_PARAM);
            }
            if (phones != null) {
                for (String phone : phones) {
                    need(phone);
                }
            }
            Backup backup = cloud.get(key.label);
            if (backup == null) {
                backup = new Backup();
                cloud.put(key.label, backup);
            }
            backup.key = key.copy();
            if (phones != null) {
                backup.phones = new ArrayList<>(Arrays.asList(phones));
            }
            if (!isEmpty(password)) {
                backup.password = password;
            }
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Sends a new restore code by SMS to a phone the backup of the user key is bound to. */
    @Implementation
    protected static synchronized int JniDoeGenUserKeyRestoreCode(String ticket, String userKeyLabel, String phone) {
        try {
            need(ticket);
            need(userKeyLabel);
            need(phone);
            Backup backup = backup(userKeyLabel);
            if (!backup.phones.contains(phone)) {
                throw new Fail(ERR_PHONE_NOT_BOUND);
            }
            restoreCodes.put(userKeyLabel, String.format("%06d", RANDOM.nextInt(1000000)));
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /**
     * Writes the cloud backup of the user key back to the local store, given the last restore code
     * sent (used once) or, without a code, the backup password.
     */
    @Implementation
    protected static synchronized int JniDoeGenRestoreUserKey(String ticket, String userKeyLabel, String restoreCode,
                                                              String password) {
        try {
            need(ticket);
            need(userKeyLabel);
            Backup backup = backup(userKeyLabel);
            if (!isEmpty(restoreCode)) {
                if (!restoreCode.equals(restoreCodes.get(userKeyLabel))) {
                    throw new Fail(ERR_RESTORE_CODE);
                }
                restoreCodes.remove(userKeyLabel);
            } else if (!isEmpty(password)) {
                if (!password.equals(backup.password)) {
                    throw new Fail(ERR_PASSWORD);
                }
            } else {
                throw new Fail(ERR_PARAM);
            }
            save(backup.key.copy());
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Encrypts each plain data to a user key (by label) or to a public key. */
    @Implementation
    protected static synchronized int JniDoeEncData(String ticket, String keyOrLabel, String[] plainDatas,
                                                    ArrayList<RetEncResult> results) {
        try {
            need(ticket);
            need(keyOrLabel);
            needHolder(plainDatas);
            needHolder(results);
            ECPublicKeyParameters publicKey = encryptionKey(keyOrLabel);
            for (String plainData : plainDatas) {
                RetEncResult result = new RetEncResult();
                result.plainData = plainData;
                try {
                    result.cipherData = b64(sm2Encrypt(publicKey, data(plainData)));
                } catch (Fail fail) {
                    result.ret = fail.code;
                }
                results.add(result);
            }
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static synchronized int JniDoeDecData(String ticket, String userKeyLabel, String[] cipherDatas,
                                                    String licToken, ArrayList<RetDecResult> results) {
        try {
            need(ticket);
            need(licToken);
            needHolder(cipherDatas);
            needHolder(results);
            UserKey key = userKey(userKeyLabel);
            for (String cipherData : cipherDatas) {
                RetDecResult result = new RetDecResult();
                result.cipherData = cipherData;
                try {
                    result.plainData = b64(sm2Decrypt(key.privateKey(), unb64(cipherData)));
                } catch (Fail fail) {
                    result.code = fail.code;
                }
                results.add(result);
            }
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static synchronized int JniDoeUserKeyDecrypt(String ticket, String userKeyLabel, String cipherData,
                                                           RetPlainData plainData) {
        try {
            need(ticket);
            needHolder(plainData);
            plainData.PlainData = b64(sm2Decrypt(userKey(userKeyLabel).privateKey(), unb64(cipherData)));
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static int JniDoeSm2KeyEncrypt(String publicKey, String plainData, RetCipherData cipherData) {
        try {
            needHolder(cipherData);
            cipherData.CipherData = b64(sm2Encrypt(sm2PublicKey(publicKey), data(plainData)));
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Signs each plain data with the user key; signerId is Base64 (empty: the default ID). */
    @Implementation
    protected static synchronized int JniDoeSignData(String ticket, String userKeyLabel, String[] plainDatas,
                                                     String licToken, boolean preSM3, String signerId,
                                                     ArrayList<RetSignResult> results) {
        try {
            need(ticket);
            need(licToken);
            needHolder(plainDatas);
            needHolder(results);
            byte[] id = signerId(signerId);
            UserKey key = userKey(userKeyLabel);
            for (String plainData : plainDatas) {
                RetSignResult result = new RetSignResult();
                result.data = plainData;
                try {
                    result.sign = b64(sm2Sign(key.privateKey(), data(plainData), preSM3, id));
                } catch (Fail fail) {
                    // an item that cannot be signed keeps no signature
                }
                results.add(result);
            }
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static synchronized int JniDoeRSASignData(String ticket, String userKeyLabel, String[] plainDatas,
                                                        String licToken, int signMethod,
                                                        ArrayList<RetSignResult> results) {
        try {
            need(ticket);
            need(licToken);
            needHolder(plainDatas);
            needHolder(results);
            boolean hash = hashFirst(signMethod);
            PrivateKey rsa = userKey(userKeyLabel).rsaKey();
            for (String plainData : plainDatas) {
                RetSignResult result = new RetSignResult();
                result.data = plainData;
                try {
                    result.sign = b64(rsaSign(rsa, data(plainData), hash));
                } catch (Fail fail) {
                    // an item that cannot be signed keeps no signature
                }
                results.add(result);
            }
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** 0 when the SM2 signature over the plain data verifies under the public key (default ID). */
    @Implementation
    protected static int JniDoeVerSign(String ticket, String publicKey, String sign, String plainData,
                                       boolean preSM3) {
        try {
            need(ticket);
            return sm2Verify(sm2PublicKey(publicKey), data(plainData), preSM3, DEFAULT_ID, unb64(sign));
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static int JniDoeRSAVerSign(String ticket, String publicKey, String sign, String plainData,
                                          int signMethod) {
        try {
            need(ticket);
            return rsaVerify(rsaPublicKey(publicKey), data(plainData), hashFirst(signMethod), unb64(sign));
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /**
     * Verifies a JSON array of {"msg", "sign"} under the public key. Each result carries the sign,
     * verifyRes (0 when it verifies, else the failure code) and ret (0 when the item could be
     * checked).
     */
    @Implementation
    protected static int JniDoeVerifySign(String ticket, String publicKey, String msgSignDatas, boolean preSM3,
                                          String signerId, ArrayList<RetVerifyResult> results) {
        try {
            need(ticket);
            needHolder(results);
            ECPublicKeyParameters key = sm2PublicKey(publicKey);
            byte[] id = signerId(signerId);
            JSONArray items = jsonArray(msgSignDatas);
            List<RetVerifyResult> list = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                RetVerifyResult result = new RetVerifyResult();
                try {
                    JSONObject item = jsonObject(items, i);
                    result.sign = item.getString("sign");
                    result.verifyRes = sm2Verify(key, data(item.getString("msg")), preSM3, id, unb64(result.sign));
                } catch (Fail fail) {
                    result.verifyRes = fail.code;
                    result.ret = fail.code;
                }
                list.add(result);
            }
            results.addAll(list);
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    @Implementation
    protected static synchronized int JniGenSignKeyReq(String ticket, String userKeyLabel, RetSignKeyReq req) {
        try {
            need(ticket);
            needHolder(req);
            UserKey key = userKey(userKeyLabel);
            SubjectPublicKeyInfo publicKey = SubjectPublicKeyInfoFactory.createSubjectPublicKeyInfo(key.publicKey());
            req.SignKeyReq = b64(new PKCS10CertificationRequestBuilder(subject(key), publicKey)
                    .build(sm2ContentSigner(key.privateKey())).getEncoded());
            return 0;
        } catch (IOException e) {
            return ERR_PARAM;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Makes the user key's RSA sign key on first use and returns a request for it. */
    @Implementation
    protected static synchronized int JniGenRSASignKeyReq(String ticket, String userKeyLabel, RetSignKeyReq req) {
        try {
            need(ticket);
            needHolder(req);
            UserKey key = userKey(userKeyLabel);
            if (key.rsa == null) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, RANDOM);
                key.rsa = generator.generateKeyPair().getPrivate().getEncoded();
                save(key);
            }
            PrivateKey rsa = key.rsaKey();
            req.SignKeyReq = b64(new JcaPKCS10CertificationRequestBuilder(subject(key), rsaPublicKey(rsa))
                    .build(new JcaContentSignerBuilder("SHA256withRSA").build(rsa)).getEncoded());
            return 0;
        } catch (GeneralSecurityException | OperatorCreationException | IOException e) {
            return ERR_PARAM;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    /** Signs each authInfo and the tranOwner with the user key (formats in the header). */
    @Implementation
    protected static synchronized int JniDoeGenCAAuthSign(String ticket, String userKeyLabel, String authInfos,
                                                          String tranOwner, ArrayList<RetAuthSignInfo> authSignInfos,
                                                          ArrayList<RetReceverReqSign> receverReqSigns) {
        try {
            need(ticket);
            needHolder(authSignInfos);
            needHolder(receverReqSigns);
            if (isEmpty(authInfos) && isEmpty(tranOwner)) {
                throw new Fail(ERR_PARAM);
            }
            ECPrivateKeyParameters key = userKey(userKeyLabel).privateKey();
            List<RetAuthSignInfo> signs = new ArrayList<>();
            List<String> indexes = new ArrayList<>();
            if (!isEmpty(authInfos)) {
                JSONArray items = jsonArray(authInfos);
                for (int i = 0; i < items.size(); i++) {
                    RetAuthSignInfo sign = new RetAuthSignInfo();
                    try {
                        JSONObject item = jsonObject(items, i);
                        sign.authInfoIndex = item.getString("authInfoIndex");
                        need(sign.authInfoIndex);
                        sign.sign = b64(sm2Sign(key, utf8(item.getString("authInfo")), true, DEFAULT_ID));
                        indexes.add(sign.authInfoIndex);
                    } catch (Fail fail) {
                        sign.ret = fail.code;
                    }
                    signs.add(sign);
                }
            } else {
                indexes.add("");
            }
            List<RetReceverReqSign> reqSigns = new ArrayList<>();
            if (!isEmpty(tranOwner)) {
                for (String index : indexes) {
                    RetReceverReqSign reqSign = new RetReceverReqSign();
                    reqSign.authInfoIndex = index;
                    reqSign.tranSeqSign = b64(sm2Sign(key, utf8(tranOwner), true, DEFAULT_ID));
                    reqSigns.add(reqSign);
                }
            }
            authSignInfos.addAll(signs);
            receverReqSigns.addAll(reqSigns);
            return 0;
        } catch (Fail fail) {
            return fail.code;
        }
    }

    // ---- local key store

    /** A user key: the SM2 key and, once made, its RSA sign key (PKCS#8). */
    private static final class UserKey {
        final String label;
        final BigInteger d;
        byte[] rsa;

        UserKey(String label, BigInteger d, byte[] rsa) {
            this.label = label;
            this.d = d;
            this.rsa = rsa;
        }

        UserKey copy() {
            return new UserKey(label, d, rsa == null ? null : rsa.clone());
        }

        ECPrivateKeyParameters privateKey() {
            return new ECPrivateKeyParameters(d, SM2);
        }

        ECPublicKeyParameters publicKey() {
            return new ECPublicKeyParameters(SM2.getG().multiply(d).normalize(), SM2);
        }

        PrivateKey rsaKey() throws Fail {
            if (rsa == null) {
                throw new Fail(ERR_RSA_KEY_ABSENT);
            }
            try {
                return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(rsa));
            } catch (GeneralSecurityException e) {
                throw new Fail(ERR_STORE);
            }
        }
    }

    /** A user key as the cloud keeps it, with what a restore needs. */
    private static final class Backup {
        UserKey key;
        List<String> phones = new ArrayList<>();
        String password;
    }

    private static File storeDir() {
        return dir != null ? dir : new File(RuntimeEnvironment.getApplication().getFilesDir(), "DoeFile");
    }

    /** Labels are file names: one that could not be is not in the store. */
    private static File keyFile(String label) {
        if (label == null || !label.matches("[A-Za-z0-9_-]{1,128}")) {
            return null;
        }
        return new File(storeDir(), "DOE/key/" + label);
    }

    private static UserKey userKey(String label) throws Fail {
        File file = keyFile(label);
        if (file == null || !file.isFile()) {
            throw new Fail(ERR_KEY_ABSENT);
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
            String rsa = properties.getProperty("rsa");
            return new UserKey(label, new BigInteger(properties.getProperty("sm2"), 16),
                    rsa == null ? null : Base64.getDecoder().decode(rsa));
        } catch (IOException | RuntimeException e) {
            throw new Fail(ERR_STORE);
        }
    }

    private static void save(UserKey key) throws Fail {
        File file = keyFile(key.label);
        if (file == null) {
            throw new Fail(ERR_PARAM);
        }
        file.getParentFile().mkdirs();
        Properties properties = new Properties();
        properties.setProperty("sm2", key.d.toString(16));
        if (key.rsa != null) {
            properties.setProperty("rsa", b64(key.rsa));
        }
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, null);
        } catch (IOException e) {
            throw new Fail(ERR_STORE);
        }
    }

    private static Backup backup(String label) throws Fail {
        Backup backup = cloud.get(label);
        if (backup == null) {
            throw new Fail(ERR_NO_BACKUP);
        }
        return backup;
    }

    // ---- SM2 and RSA

    private static byte[] sm2Encrypt(ECPublicKeyParameters publicKey, byte[] data) throws Fail {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(publicKey, RANDOM));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static byte[] sm2Decrypt(ECPrivateKeyParameters privateKey, byte[] cipher) throws Fail {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey);
        try {
            return engine.processBlock(cipher, 0, cipher.length);
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new Fail(ERR_DECRYPT);
        }
    }

    /**
     * With preSM3 the signer hashes SM3(Z_A || data); without, getZ gives nothing and the null
     * digest hands the 32-byte data on as e.
     */
    private static SM2Signer sm2Signer(boolean preSM3, DSAEncoding encoding) {
        if (preSM3) {
            return new SM2Signer(encoding, new SM3Digest());
        }
        return new SM2Signer(encoding, new NullDigest()) {
            @Override
            protected byte[] getZ(byte[] userID) {
                return new byte[0];
            }
        };
    }

    private static byte[] sm2Sign(ECPrivateKeyParameters privateKey, byte[] data, boolean preSM3, byte[] id)
            throws Fail {
        needDigest(data, preSM3);
        SM2Signer signer = sm2Signer(preSM3, StandardDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey, RANDOM), id));
        signer.update(data, 0, data.length);
        try {
            return signer.generateSignature();
        } catch (CryptoException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    /** 0 or ERR_VERIFY; the signature may be DER or r||s. */
    private static int sm2Verify(ECPublicKeyParameters publicKey, byte[] data, boolean preSM3, byte[] id,
                                 byte[] sign) throws Fail {
        needDigest(data, preSM3);
        List<DSAEncoding> encodings = new ArrayList<>();
        encodings.add(StandardDSAEncoding.INSTANCE);
        if (sign.length == 64) {
            encodings.add(PlainDSAEncoding.INSTANCE);
        }
        for (DSAEncoding encoding : encodings) {
            SM2Signer signer = sm2Signer(preSM3, encoding);
            signer.init(false, new ParametersWithID(publicKey, id));
            signer.update(data, 0, data.length);
            if (signer.verifySignature(sign)) {
                return 0;
            }
        }
        return ERR_VERIFY;
    }

    private static ContentSigner sm2ContentSigner(ECPrivateKeyParameters privateKey) {
        SM2Signer signer = sm2Signer(true, StandardDSAEncoding.INSTANCE);
        signer.init(true, new ParametersWithID(new ParametersWithRandom(privateKey, RANDOM), DEFAULT_ID));
        return new ContentSigner() {
            private final OutputStream out = new SignerOutputStream(signer);

            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3);
            }

            @Override
            public OutputStream getOutputStream() {
                return out;
            }

            @Override
            public byte[] getSignature() {
                try {
                    return signer.generateSignature();
                } catch (CryptoException e) {
                    throw new RuntimeOperatorException(e.getMessage(), e);
                }
            }
        };
    }

    private static byte[] rsaSign(PrivateKey key, byte[] data, boolean hash) throws Fail {
        try {
            Signature signature = Signature.getInstance(hash ? "SHA256withRSA" : "NONEwithRSA");
            signature.initSign(key);
            signature.update(hash ? data : sha256DigestInfo(data));
            return signature.sign();
        } catch (GeneralSecurityException | IOException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static int rsaVerify(PublicKey key, byte[] data, boolean hash, byte[] sign) throws Fail {
        try {
            Signature signature = Signature.getInstance(hash ? "SHA256withRSA" : "NONEwithRSA");
            signature.initVerify(key);
            signature.update(hash ? data : sha256DigestInfo(data));
            return signature.verify(sign) ? 0 : ERR_VERIFY;
        } catch (java.security.SignatureException e) {
            return ERR_VERIFY;
        } catch (GeneralSecurityException | IOException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static byte[] sha256DigestInfo(byte[] digest) throws Fail, IOException {
        if (digest.length != 32) {
            throw new Fail(ERR_PARAM);
        }
        return new DigestInfo(new AlgorithmIdentifier(NISTObjectIdentifiers.id_sha256, DERNull.INSTANCE), digest)
                .getEncoded();
    }

    private static boolean hashFirst(int signMethod) throws Fail {
        if (signMethod != 0 && signMethod != 1) {
            throw new Fail(ERR_PARAM);
        }
        return signMethod == 1;
    }

    private static X500Name subject(UserKey key) {
        return new X500Name("CN=" + key.label);
    }

    // ---- key and data encodings

    private static String encodePublicKey(ECPublicKeyParameters publicKey) {
        byte[] point = publicKey.getQ().getEncoded(false);
        return b64(Arrays.copyOfRange(point, 1, point.length));
    }

    private static ECPublicKeyParameters encryptionKey(String keyOrLabel) throws Fail {
        try {
            return userKey(keyOrLabel).publicKey();
        } catch (Fail absent) {
            return sm2PublicKey(keyOrLabel);
        }
    }

    private static ECPublicKeyParameters sm2PublicKey(String text) throws Fail {
        byte[] raw = keyBytes(text);
        if (raw.length == 64) {
            byte[] point = new byte[65];
            point[0] = 0x04;
            System.arraycopy(raw, 0, point, 1, 64);
            raw = point;
        } else if (raw.length != 65) {
            raw = spki(raw).getPublicKeyData().getBytes();
        }
        try {
            return new ECPublicKeyParameters(SM2.getCurve().decodePoint(raw), SM2);
        } catch (RuntimeException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static PublicKey rsaPublicKey(String text) throws Fail {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(spki(keyBytes(text)).getEncoded()));
        } catch (GeneralSecurityException | IOException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static PublicKey rsaPublicKey(PrivateKey key) throws GeneralSecurityException {
        RSAPrivateCrtKey crt = (RSAPrivateCrtKey) key;
        return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
    }

    /** A SubjectPublicKeyInfo, or the one in a certificate. */
    private static SubjectPublicKeyInfo spki(byte[] der) throws Fail {
        try {
            return SubjectPublicKeyInfo.getInstance(der);
        } catch (RuntimeException notKey) {
            try {
                return Certificate.getInstance(der).getSubjectPublicKeyInfo();
            } catch (RuntimeException e) {
                throw new Fail(ERR_PARAM);
            }
        }
    }

    /** Hex, or Base64 with any PEM armour. */
    private static byte[] keyBytes(String text) throws Fail {
        need(text);
        String body = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        if (body.matches("([0-9a-fA-F]{2}){32,33}|([0-9a-fA-F]{2}){64,65}")) {
            return Hex.decode(body);
        }
        return unb64(body);
    }

    private static byte[] signerId(String signerId) throws Fail {
        return isEmpty(signerId) ? DEFAULT_ID : unb64(signerId);
    }

    /** Without preSM3 the data is the 32-byte digest itself. */
    private static void needDigest(byte[] data, boolean preSM3) throws Fail {
        if (!preSM3 && data.length != 32) {
            throw new Fail(ERR_PARAM);
        }
    }

    /** Plain data: non-empty Base64. */
    private static byte[] data(String base64) throws Fail {
        byte[] data = unb64(base64);
        if (data.length == 0) {
            throw new Fail(ERR_PARAM);
        }
        return data;
    }

    private static byte[] utf8(String text) throws Fail {
        need(text);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] unb64(String text) throws Fail {
        need(text);
        try {
            return Base64.getDecoder().decode(text.replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static String b64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    private static JSONArray jsonArray(String text) throws Fail {
        try {
            JSONArray array = JSON.parseArray(text);
            if (array == null) {
                throw new Fail(ERR_PARAM);
            }
            return array;
        } catch (RuntimeException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static JSONObject jsonObject(JSONArray array, int index) throws Fail {
        try {
            JSONObject object = array.getJSONObject(index);
            if (object == null) {
                throw new Fail(ERR_PARAM);
            }
            return object;
        } catch (RuntimeException e) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static void need(String text) throws Fail {
        if (isEmpty(text)) {
            throw new Fail(ERR_PARAM);
        }
    }

    private static void needHolder(Object holder) throws Fail {
        if (holder == null) {
            throw new Fail(ERR_PARAM);
        }
    }

    /** An engine error code, carried out of the helpers to the native's return. */
    private static final class Fail extends Exception {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }
}
