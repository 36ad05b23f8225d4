/*
 * Stand-in for the mobile-shield SDK's app-facing API: the business model the app's security
 * module calls for keys, CSRs, signatures and the pure SM2/SM3/RSA/AES helpers. Written from the
 * app's callers. The helpers do the real work with BouncyCastle and the JDK. The members that
 * need the device's key store or the shield's server answer their listener's onError until the
 * phone-shield issue fills them.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x9.X9ObjectIdentifiers;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;

import quatetix.saas.mobileshield.sdk.business.bean.requestbean.BxCipherDecObj;
import quatetix.saas.mobileshield.sdk.business.listener.BXBatchEncKeyDecListener;
import quatetix.saas.mobileshield.sdk.business.listener.BaseListener;

/**
 * The helpers throw IllegalArgumentException for a bad mode, key, certificate or padding, and
 * for plaintext a key cannot encrypt. A ciphertext that does not decrypt under the given key
 * gives null, which the callers report as a failed decryption.
 */
public abstract class BusinessModel {
    private static final String NOT_SET_UP = "phone shield key store not set up in this build";

    /** The mode argument of the helpers, as the app passes it. */
    private static final int MODE_ENCRYPT = 0;
    private static final int MODE_DECRYPT = 1;

    /** AES block modes, the values of the app's EnumAESModel. */
    private static final int AES_ECB = 0x30;
    private static final int AES_CBC = 0x31;
    private static final int PAD_PKCS5 = 0x21;
    private static final int PAD_PKCS1 = 0x11;

    /** GM/T 0009 default user ID, hashed into Z. */
    private static final byte[] SM2_DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    private static final ECDomainParameters SM2_DOMAIN = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final int SM2_FIELD_BYTES = 32;
    private static final int SM2_C1_BYTES = 1 + 2 * SM2_FIELD_BYTES;
    private static final int SM3_BYTES = 32;
    private static final SecureRandom RANDOM = new SecureRandom();

    public void generateKey(int algLength, String username, String pin, String dn, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void keyExist(int algLength, String username, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void getPublicKey(int algLength, String username, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    /**
     * @param hashAlg the CSR's digest: "SM3" for SM2, "SHA256" for RSA
     */
    public void generateCSR(int algLength, String username, String pin, String dn, String hashAlg, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void sign(int algLength, String username, String pin, byte[] data, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void localVerify(int algLength, String username, byte[] data, String signature, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void serverVerify(int algLength, String username, byte[] data, String signature, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void changePin(int algLength, String username, String oldPin, String newPin, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    /**
     * Opens the encryption key's digital envelope into the key store.
     */
    public void decEncEnvelopeGLD(int algLength, String username, String pin, byte[] envelope, BaseListener listener) {
        listener.onError(NOT_SET_UP);
    }

    public void decMultipleDataBX(int algLength, String username, String pin, List<BxCipherDecObj> cipherData, BXBatchEncKeyDecListener listener) {
        listener.onError(NOT_SET_UP);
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
        ECPoint q = sm2PublicPoint(publicKey);
        SM3Digest digest = new SM3Digest();
        int idBits = SM2_DEFAULT_ID.length * 8;
        digest.update((byte) (idBits >> 8));
        digest.update((byte) idBits);
        update(digest, SM2_DEFAULT_ID);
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
    private static ECPoint sm2PublicPoint(byte[] key64) {
        if (key64 == null || key64.length != 2 * SM2_FIELD_BYTES) {
            throw new IllegalArgumentException("SM2 public key must be 64 bytes x||y");
        }
        byte[] uncompressed = new byte[SM2_C1_BYTES];
        uncompressed[0] = 0x04;
        System.arraycopy(key64, 0, uncompressed, 1, key64.length);
        return SM2_DOMAIN.getCurve().decodePoint(uncompressed);
    }

    private static ECPrivateKeyParameters sm2PrivateKey(byte[] d) {
        if (d == null || d.length != SM2_FIELD_BYTES) {
            throw new IllegalArgumentException("SM2 private key must be 32 bytes");
        }
        BigInteger value = new BigInteger(1, d);
        if (value.signum() == 0 || value.compareTo(SM2_DOMAIN.getN()) >= 0) {
            throw new IllegalArgumentException("SM2 private key out of range");
        }
        return new ECPrivateKeyParameters(value, SM2_DOMAIN);
    }

    private static byte[] sm2Encrypt(byte[] data, ECPoint q) {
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
