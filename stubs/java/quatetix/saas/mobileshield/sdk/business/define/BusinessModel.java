/*
 * Stand-in for the mobile-shield SDK's app-facing API: the business model the app's security
 * module calls for keys, CSRs, signatures and the pure SM2/SM3/RSA/AES helpers. Written from the
 * app's callers, with BouncyCastle and the JDK. The key store is on the device: per user and key
 * kind a file under the app's files dir/MobileShield, with the public key in clear and the private
 * keys sealed by the PIN (PBKDF2 and AES-GCM), so a wrong PIN opens nothing ("0X00320000", as for
 * a missing key). SM2 signatures sign the e the caller hands in (SM3 with Z already taken) and are
 * DER r,s; RSA signatures are PKCS#1 v1.5 over the DigestInfo the caller hands in. The encryption
 * key's envelope, as the CA stand-in makes it: DER SEQUENCE { SM4-ECB AlgorithmIdentifier, OCTET
 * STRING the SM4 key SM2-encrypted (C1C3C2) to the sign key, BIT STRING the encryption public key
 * 04||x||y, BIT STRING the 32-byte private key SM4-ECB encrypted }.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.signers.StandardDSAEncoding;
import org.bouncycastle.jce.interfaces.ECPrivateKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECAlgorithms;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;
import org.bouncycastle.util.BigIntegers;

import quatetix.saas.mobileshield.sdk.ShieldClient;

import quatetix.saas.mobileshield.sdk.business.bean.requestbean.BxCipherDecObj;
import quatetix.saas.mobileshield.sdk.business.listener.BXBatchEncKeyDecListener;
import quatetix.saas.mobileshield.sdk.business.listener.BaseListener;

/**
 * The helpers throw IllegalArgumentException for a bad mode, key, certificate or padding, and
 * for plaintext a key cannot encrypt. A ciphertext that does not decrypt under the given key
 * gives null, which the callers report as a failed decryption.
 */
public abstract class BusinessModel {
    /** No key for the user, or a PIN that does not open it: the code the app interprets. */
    private static final String NO_KEY_OR_PIN = "0X00320000";
    private static final Provider BC = new BouncyCastleProvider();

    /** The mode argument of the helpers, as the app passes it. */
    private static final int MODE_ENCRYPT = 0;
    private static final int MODE_DECRYPT = 1;

    /** AES block modes, the values of the app's EnumAESModel. */
    private static final int AES_ECB = 0x30;
    private static final int AES_CBC = 0x31;
    private static final int PAD_PKCS5 = 0x21;
    private static final int PAD_PKCS1 = 0x11;

    /** GM/T 0009 default user ID, hashed into Z. */
    static final byte[] SM2_DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final int SM2_FIELD_BYTES = 32;
    private static final int SM2_C1_BYTES = 1 + 2 * SM2_FIELD_BYTES;
    private static final int SM3_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final Context context;
    private final boolean sm2;
    private final String companyId;
    private final String secretKey;

    /**
     * @param companyId and secretKey name the app to the shield's server
     */
    BusinessModel(Context context, boolean sm2, String companyId, String secretKey) {
        this.context = context;
        this.sm2 = sm2;
        this.companyId = companyId;
        this.secretKey = secretKey;
    }

    /** Makes the key pair, sealed by the PIN, and answers its public key. */
    public void generateKey(int algLength, String username, String pin, String dn, BaseListener listener) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
            if (sm2) {
                generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
            } else {
                generator.initialize(algLength, RANDOM);
            }
            KeyPair pair = generator.generateKeyPair();
            Properties store = new Properties();
            store.setProperty("public", b64(pair.getPublic().getEncoded()));
            store.setProperty("private", b64(seal(pin, username, pair.getPrivate().getEncoded())));
            save(algLength, username, store);
            listener.onSuccess(publicKeyText(pair.getPublic()));
        } catch (GeneralSecurityException | IOException e) {
            listener.onError(e.getMessage());
        }
    }

    public void keyExist(int algLength, String username, BaseListener listener) {
        getPublicKey(algLength, username, listener);
    }

    /** SM2: Base64 x||y; RSA: Base64 SubjectPublicKeyInfo. */
    public void getPublicKey(int algLength, String username, BaseListener listener) {
        Properties store = load(algLength, username);
        if (store == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        try {
            listener.onSuccess(publicKeyText(publicKey(store)));
        } catch (GeneralSecurityException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * @param hashAlg the CSR's digest: "SM3" for SM2, "SHA256" for RSA
     * @return (onSuccess) the Base64 DER PKCS#10 request
     */
    public void generateCSR(int algLength, String username, String pin, String dn, String hashAlg, BaseListener listener) {
        Properties store = load(algLength, username);
        PrivateKey privateKey = privateKey(store, "private", pin, username);
        if (privateKey == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        try {
            ContentSigner signer = new JcaContentSignerBuilder(hashAlg + "with" + (sm2 ? "SM2" : "RSA")).setProvider(BC).build(privateKey);
            listener.onSuccess(b64(new JcaPKCS10CertificationRequestBuilder(new X500Name(dn), publicKey(store)).build(signer).getEncoded()));
        } catch (OperatorCreationException | GeneralSecurityException | IOException | IllegalArgumentException e) {
            listener.onError(e.getMessage());
        }
    }

    public void sign(int algLength, String username, String pin, byte[] data, BaseListener listener) {
        PrivateKey privateKey = privateKey(load(algLength, username), "private", pin, username);
        if (privateKey == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        try {
            if (sm2) {
                listener.onSuccess(b64(sm2Sign(((ECPrivateKey) privateKey).getD(), data)));
            } else {
                Signature signature = Signature.getInstance("NONEwithRSA");
                signature.initSign(privateKey);
                signature.update(data);
                listener.onSuccess(b64(signature.sign()));
            }
        } catch (GeneralSecurityException | IOException e) {
            listener.onError(e.getMessage());
        }
    }

    /** Checks the signature with the user's key on the device. */
    public void localVerify(int algLength, String username, byte[] data, String signature, BaseListener listener) {
        Properties store = load(algLength, username);
        if (store == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        boolean valid;
        try {
            byte[] signatureBytes = Base64.getDecoder().decode(signature);
            if (sm2) {
                valid = sm2Verify(((ECPublicKey) publicKey(store)).getQ(), data, signatureBytes);
            } else {
                Signature verifier = Signature.getInstance("NONEwithRSA");
                verifier.initVerify(publicKey(store));
                verifier.update(data);
                valid = verifier.verify(signatureBytes);
            }
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            valid = false;
        }
        if (valid) {
            listener.onSuccess("");
        } else {
            listener.onError("signature does not verify");
        }
    }

    /** The server checks the signature against the user's sign certificate. */
    public void serverVerify(int algLength, String username, byte[] data, String signature, BaseListener listener) {
        ShieldClient.post("verifySign", new JSONObject().fluentPut("username", username).fluentPut("keyType", keyType(algLength))
                .fluentPut("data", b64(data)).fluentPut("signature", signature), companyId, secretKey, new ShieldClient.Answer() {
            @Override
            public void onAnswer(JSONObject answer) {
                listener.onSuccess("");
            }

            @Override
            public void onError(String code, String msg) {
                listener.onError(code);
            }
        });
    }

    public void changePin(int algLength, String username, String oldPin, String newPin, BaseListener listener) {
        Properties store = load(algLength, username);
        PrivateKey privateKey = privateKey(store, "private", oldPin, username);
        if (privateKey == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        try {
            store.setProperty("private", b64(seal(newPin, username, privateKey.getEncoded())));
            if (store.getProperty("encPrivate") != null) {
                store.setProperty("encPrivate", b64(seal(newPin, username, open(oldPin, username, store.getProperty("encPrivate")))));
            }
            save(algLength, username, store);
            listener.onSuccess("");
        } catch (GeneralSecurityException | IOException e) {
            listener.onError(e.getMessage());
        }
    }

    /**
     * Opens the encryption key's digital envelope with the sign key and keeps the encryption key,
     * sealed by the PIN, in the key store.
     */
    public void decEncEnvelopeGLD(int algLength, String username, String pin, byte[] envelope, BaseListener listener) {
        Properties store = load(algLength, username);
        PrivateKey signKey = sm2 ? privateKey(store, "private", pin, username) : null;
        if (signKey == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        try {
            ASN1Sequence sequence = ASN1Sequence.getInstance(envelope);
            byte[] symmetricKey = SM2ASymEnDecrypt(MODE_DECRYPT, ASN1OctetString.getInstance(sequence.getObjectAt(1)).getOctets(),
                    BigIntegers.asUnsignedByteArray(SM2_FIELD_BYTES, ((ECPrivateKey) signKey).getD()));
            Cipher sm4 = Cipher.getInstance("SM4/ECB/NoPadding", BC);
            sm4.init(Cipher.DECRYPT_MODE, new SecretKeySpec(symmetricKey, "SM4"));
            byte[] d = sm4.doFinal(DERBitString.getInstance(sequence.getObjectAt(3)).getOctets());
            byte[] publicKey = DERBitString.getInstance(sequence.getObjectAt(2)).getOctets();
            if (!Arrays.equals(SM2_DOMAIN.getG().multiply(new BigInteger(1, d)).normalize().getEncoded(false), publicKey)) {
                listener.onError("envelope key does not match its public key");
                return;
            }
            store.setProperty("encPrivate", b64(seal(pin, username, d)));
            save(algLength, username, store);
            listener.onSuccess("");
        } catch (GeneralSecurityException | IOException | RuntimeException e) {
            listener.onError("bad envelope: " + e.getMessage());
        }
    }

    /**
     * SM2-decrypts each item (Base64 C1C3C2) with the encryption key the envelope brought; each
     * item gets its Base64 plaintext or an error code.
     */
    public void decMultipleDataBX(int algLength, String username, String pin, List<BxCipherDecObj> cipherData, BXBatchEncKeyDecListener listener) {
        Properties store = load(algLength, username);
        String sealed = store == null ? null : store.getProperty("encPrivate");
        byte[] d;
        try {
            d = sealed == null ? null : open(pin, username, sealed);
        } catch (GeneralSecurityException e) {
            d = null;
        }
        if (d == null) {
            listener.onError(NO_KEY_OR_PIN);
            return;
        }
        for (BxCipherDecObj item : cipherData) {
            byte[] plaintext;
            try {
                plaintext = SM2ASymEnDecrypt(MODE_DECRYPT, Base64.getDecoder().decode(item.getCipherData()), d);
            } catch (IllegalArgumentException e) {
                plaintext = null;
            }
            item.setPlaintext(plaintext == null ? null : b64(plaintext));
            item.setErrorCode(plaintext == null ? "data does not decrypt" : null);
        }
        listener.onSuccess(cipherData);
    }

    /**
     * AES with the JDK.
     *
     * @param mode   0 encrypts, 1 decrypts
     * @param ecbCbc 0x30 ECB, 0x31 CBC
     * @param key    16, 24 or 32 bytes
     * @param pad    0x21 PKCS#5 (the only padding the app uses)
     * @param iv     16 bytes for CBC; ignored for ECB
     */
    public byte[] AESSymEnDecrypt(int mode, int ecbCbc, byte[] data, byte[] key, int pad, byte[] iv) {
        boolean encrypt = isEncrypt(mode);
        if (pad != PAD_PKCS5) {
            throw new IllegalArgumentException("unsupported AES padding " + pad);
        }
        if (key == null || key.length == 0) {
            throw new IllegalArgumentException("no AES key");
        }
        SecretKeySpec aesKey = new SecretKeySpec(key, "AES");
        if (ecbCbc == AES_ECB) {
            return runCipher("AES/ECB/PKCS5Padding", encrypt, aesKey, null, data);
        }
        if (ecbCbc == AES_CBC) {
            if (iv == null) {
                throw new IllegalArgumentException("CBC needs an IV");
            }
            return runCipher("AES/CBC/PKCS5Padding", encrypt, aesKey, new IvParameterSpec(iv), data);
        }
        throw new IllegalArgumentException("unsupported AES mode " + ecbCbc);
    }

    /**
     * SM2 (GM/T 0003) with BouncyCastle. The ciphertext is C1||C3||C2, C1 the uncompressed point
     * 04||x||y (65 bytes) and C3 the 32-byte SM3 value, the GM/T 0009 order.
     *
     * @param mode 0 encrypts with key = the 64-byte public key x||y; 1 decrypts with key = the
     *             32-byte private key d
     */
    public byte[] SM2ASymEnDecrypt(int mode, byte[] data, byte[] key) {
        if (isEncrypt(mode)) {
            return sm2Encrypt(data, sm2PublicPoint(key));
        }
        ECPrivateKeyParameters privateKey = sm2PrivateKey(key);
        if (data == null || data.length <= SM2_C1_BYTES + SM3_BYTES) {
            return null;
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, privateKey);
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException | IllegalArgumentException e) {
            // C3 does not match, or C1 is not a point on the curve
            return null;
        }
    }

    /**
     * RSA with the JDK.
     *
     * @param mode 0 encrypts with key = an X.509 SubjectPublicKeyInfo; 1 decrypts with key = a
     *             PKCS#8 PrivateKeyInfo
     * @param pad  0x11 PKCS#1 v1.5 (the only padding the app uses)
     */
    public byte[] RSAASymEnDecrypt(int mode, byte[] data, byte[] key, int pad) {
        boolean encrypt = isEncrypt(mode);
        String transformation = rsaTransformation(pad);
        Key rsaKey;
        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            rsaKey = encrypt ? factory.generatePublic(new X509EncodedKeySpec(key)) : factory.generatePrivate(new PKCS8EncodedKeySpec(key));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new IllegalArgumentException("not an RSA " + (encrypt ? "public" : "private") + " key", e);
        }
        return runCipher(transformation, encrypt, rsaKey, null, data);
    }

    /**
     * SM3 of Z||data, Z computed per GM/T 0003 from the default user ID and the public key: the
     * e an SM2 signature of data signs.
     *
     * @param publicKey the 64-byte public key x||y
     */
    public byte[] SM3DataWithPublicKey(byte[] publicKey, byte[] data) {
        return sm3WithZ(SM2_DEFAULT_ID, publicKey, data);
    }

    /** SM3 of Z||data, Z per GM/T 0003 from the user ID and the 64-byte public key x||y. */
    static byte[] sm3WithZ(byte[] uid, byte[] publicKey, byte[] data) {
        ECPoint q = sm2PublicPoint(publicKey);
        SM3Digest digest = new SM3Digest();
        int idBits = uid.length * 8;
        digest.update((byte) (idBits >> 8));
        digest.update((byte) idBits);
        update(digest, uid);
        update(digest, SM2_DOMAIN.getCurve().getA().getEncoded());
        update(digest, SM2_DOMAIN.getCurve().getB().getEncoded());
        update(digest, SM2_DOMAIN.getG().getAffineXCoord().getEncoded());
        update(digest, SM2_DOMAIN.getG().getAffineYCoord().getEncoded());
        update(digest, q.getAffineXCoord().getEncoded());
        update(digest, q.getAffineYCoord().getEncoded());
        byte[] z = new byte[SM3_BYTES];
        digest.doFinal(z, 0);

        update(digest, z);
        update(digest, data);
        byte[] e = new byte[SM3_BYTES];
        digest.doFinal(e, 0);
        return e;
    }

    /**
     * Hashes data and wraps the hash in a DER DigestInfo, the input of an RSA PKCS#1 v1.5
     * signature.
     *
     * @param hashAlg "SHA1"; any other name gives null
     */
    public byte[] hashDataAndEncodeHashAlg(byte[] data, String hashAlg) {
        String jdkName;
        ASN1ObjectIdentifier oid;
        if ("SHA1".equals(hashAlg)) {
            jdkName = "SHA-1";
            oid = OIWObjectIdentifiers.idSHA1;
        } else {
            return null;
        }
        try {
            byte[] hash = MessageDigest.getInstance(jdkName).digest(data);
            return new DigestInfo(new AlgorithmIdentifier(oid, DERNull.INSTANCE), hash).getEncoded(ASN1Encoding.DER);
        } catch (NoSuchAlgorithmException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @param cert a DER X.509 certificate with an SM2 key
     * @return the key as 64 bytes x||y
     */
    public static byte[] sm2CertGetPublicKey64(byte[] cert) {
        SubjectPublicKeyInfo keyInfo = subjectPublicKeyInfo(cert);
        AlgorithmIdentifier algorithm = keyInfo.getAlgorithm();
        if (!X9ObjectIdentifiers.id_ecPublicKey.equals(algorithm.getAlgorithm())
                || !GMObjectIdentifiers.sm2p256v1.equals(algorithm.getParameters())) {
            throw new IllegalArgumentException("not an SM2 certificate");
        }
        ECPoint q = SM2_DOMAIN.getCurve().decodePoint(keyInfo.getPublicKeyData().getOctets());
        return Arrays.copyOfRange(q.getEncoded(false), 1, SM2_C1_BYTES);
    }

    /**
     * SM2 encryption with the certificate's key; the ciphertext as SM2ASymEnDecrypt gives it.
     *
     * @param cert a DER X.509 certificate with an SM2 key
     */
    public byte[] SM2CertEncrypt(byte[] data, byte[] cert) {
        return sm2Encrypt(data, sm2PublicPoint(sm2CertGetPublicKey64(cert)));
    }

    /**
     * RSA encryption with the certificate's key, in one block.
     *
     * @param cert a DER X.509 certificate with an RSA key
     * @param pad  0x11 PKCS#1 v1.5
     */
    public byte[] RSACertEncrypt(byte[] data, byte[] cert, int pad) {
        String transformation = rsaTransformation(pad);
        SubjectPublicKeyInfo keyInfo = subjectPublicKeyInfo(cert);
        if (!PKCSObjectIdentifiers.rsaEncryption.equals(keyInfo.getAlgorithm().getAlgorithm())) {
            throw new IllegalArgumentException("not an RSA certificate");
        }
        PublicKey publicKey;
        try {
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyInfo.getEncoded(ASN1Encoding.DER)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (GeneralSecurityException | IOException e) {
            throw new IllegalArgumentException("bad RSA key in certificate", e);
        }
        return runCipher(transformation, true, publicKey, null, data);
    }

    private File storeFile(int algLength, String username) {
        return new File(new File(context.getFilesDir(), "MobileShield"), username + "." + keyType(algLength));
    }

    private String keyType(int algLength) {
        return sm2 ? "SM2" : "RSA" + algLength;
    }

    /** The user's key store, or null when the user has no key of this kind. */
    private Properties load(int algLength, String username) {
        File file = storeFile(algLength, username);
        if (!file.isFile()) {
            return null;
        }
        Properties store = new Properties();
        try (FileInputStream in = new FileInputStream(file)) {
            store.load(in);
        } catch (IOException e) {
            return null;
        }
        return store;
    }

    private void save(int algLength, String username, Properties store) throws IOException {
        File file = storeFile(algLength, username);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            store.store(out, null);
        }
    }

    /** salt || IV || AES-GCM of the key, under a key derived from the PIN. */
    private static byte[] seal(String pin, String username, byte[] key) throws GeneralSecurityException {
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        RANDOM.nextBytes(salt);
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, pinKey(pin, username, salt), new GCMParameterSpec(128, iv));
        byte[] sealed = cipher.doFinal(key);
        ByteBuffer out = ByteBuffer.allocate(salt.length + iv.length + sealed.length);
        return out.put(salt).put(iv).put(sealed).array();
    }

    /** Throws AEADBadTagException for a PIN that did not seal the key. */
    private static byte[] open(String pin, String username, String sealed) throws GeneralSecurityException {
        byte[] bytes = Base64.getDecoder().decode(sealed);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, pinKey(pin, username, Arrays.copyOf(bytes, 16)), new GCMParameterSpec(128, bytes, 16, 12));
        return cipher.doFinal(bytes, 28, bytes.length - 28);
    }

    private static SecretKeySpec pinKey(String pin, String username, byte[] salt) throws GeneralSecurityException {
        char[] secret = (String.valueOf(pin) + "\u0000" + username).toCharArray();
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(new PBEKeySpec(secret, salt, 10000, 256)).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    /** The private key the PIN opens, or null (no key, or a wrong PIN). */
    private PrivateKey privateKey(Properties store, String name, String pin, String username) {
        if (store == null || store.getProperty(name) == null || pin == null) {
            return null;
        }
        try {
            return KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePrivate(new PKCS8EncodedKeySpec(open(pin, username, store.getProperty(name))));
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    private PublicKey publicKey(Properties store) throws GeneralSecurityException {
        return KeyFactory.getInstance(sm2 ? "EC" : "RSA", BC).generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(store.getProperty("public"))));
    }

    private String publicKeyText(PublicKey publicKey) {
        if (sm2) {
            byte[] point = ((ECPublicKey) publicKey).getQ().getEncoded(false);
            return b64(Arrays.copyOfRange(point, 1, SM2_C1_BYTES));
        }
        return b64(publicKey.getEncoded());
    }

    /** GM/T 0003 signature of e = data, DER r,s. */
    private static byte[] sm2Sign(BigInteger d, byte[] data) throws IOException {
        BigInteger n = SM2_DOMAIN.getN();
        BigInteger e = new BigInteger(1, data);
        while (true) {
            BigInteger k = BigIntegers.createRandomInRange(BigInteger.ONE, n.subtract(BigInteger.ONE), RANDOM);
            BigInteger r = e.add(SM2_DOMAIN.getG().multiply(k).normalize().getAffineXCoord().toBigInteger()).mod(n);
            BigInteger s = d.add(BigInteger.ONE).modInverse(n).multiply(k.subtract(r.multiply(d))).mod(n);
            if (r.signum() != 0 && !r.add(k).equals(n) && s.signum() != 0) {
                return StandardDSAEncoding.INSTANCE.encode(n, r, s);
            }
        }
    }

    private static boolean sm2Verify(ECPoint publicKey, byte[] data, byte[] signature) throws IOException {
        BigInteger n = SM2_DOMAIN.getN();
        BigInteger[] rs = StandardDSAEncoding.INSTANCE.decode(n, signature);
        BigInteger t = rs[0].add(rs[1]).mod(n);
        if (t.signum() == 0) {
            return false;
        }
        ECPoint q = SM2_DOMAIN.getCurve().decodePoint(publicKey.getEncoded(false));
        ECPoint point = ECAlgorithms.sumOfTwoMultiplies(SM2_DOMAIN.getG(), rs[1], q, t).normalize();
        return new BigInteger(1, data).add(point.getAffineXCoord().toBigInteger()).mod(n).equals(rs[0]);
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static boolean isEncrypt(int mode) {
        if (mode == MODE_ENCRYPT) {
            return true;
        }
        if (mode == MODE_DECRYPT) {
            return false;
        }
        throw new IllegalArgumentException("mode must be 0 (encrypt) or 1 (decrypt), not " + mode);
    }

    private static String rsaTransformation(int pad) {
        if (pad != PAD_PKCS1) {
            throw new IllegalArgumentException("unsupported RSA padding " + pad);
        }
        return "RSA/ECB/PKCS1Padding";
    }

    /**
     * A decryption whose ciphertext does not fit the key or padding gives null.
     */
    private static byte[] runCipher(String transformation, boolean encrypt, Key key, AlgorithmParameterSpec params, byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("no data");
        }
        Cipher cipher;
        try {
            cipher = Cipher.getInstance(transformation);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, key, params);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new IllegalStateException(e);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        try {
            return cipher.doFinal(data);
        } catch (IllegalBlockSizeException | BadPaddingException e) {
            if (encrypt) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
            return null;
        }
    }

    private static SubjectPublicKeyInfo subjectPublicKeyInfo(byte[] cert) {
        if (cert == null || cert.length == 0) {
            throw new IllegalArgumentException("no certificate");
        }
        return Certificate.getInstance(cert).getSubjectPublicKeyInfo();
    }

    /**
     * The point x||y, checked to lie on the curve.
     */
    static ECPoint sm2PublicPoint(byte[] key64) {
        if (key64 == null || key64.length != 2 * SM2_FIELD_BYTES) {
            throw new IllegalArgumentException("SM2 public key must be 64 bytes x||y");
        }
        byte[] uncompressed = new byte[SM2_C1_BYTES];
        uncompressed[0] = 0x04;
        System.arraycopy(key64, 0, uncompressed, 1, key64.length);
        return SM2_DOMAIN.getCurve().decodePoint(uncompressed);
    }

    static ECPrivateKeyParameters sm2PrivateKey(byte[] d) {
        if (d == null || d.length != SM2_FIELD_BYTES) {
            throw new IllegalArgumentException("SM2 private key must be 32 bytes");
        }
        BigInteger value = new BigInteger(1, d);
        if (value.signum() == 0 || value.compareTo(SM2_DOMAIN.getN()) >= 0) {
            throw new IllegalArgumentException("SM2 private key out of range");
        }
        return new ECPrivateKeyParameters(value, SM2_DOMAIN);
    }

    static byte[] sm2Encrypt(byte[] data, ECPoint q) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("no data");
        }
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(q, SM2_DOMAIN), RANDOM));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void update(SM3Digest digest, byte[] bytes) {
        digest.update(bytes, 0, bytes.length);
    }
}
