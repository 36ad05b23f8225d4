/*
 * Stand-in for the mobile-shield SDK's internals (not served): its static crypto helpers, under
 * the SDK's own short names, written from the calls of SyncBusinessModel and RequestMethodRSA,
 * with BouncyCastle and the JDK. The int the RSA and AES helpers take is the padding of
 * SyncBusinessModel's constants (0x10 none, 0x11 PKCS#1, 0x12 OAEP; 0x20 none, 0x21 PKCS#5).
 * SM2 keys are raw: 64-byte x||y public, 32-byte d private; SM2 ciphertext is C1C3C2. The envelope
 * key helpers (encrypt, decrypt and their Aad forms) are AES-GCM, IV(12)||ciphertext||tag, under
 * the last keyLength bytes of the key block (32 for decrypt), the place of a PKCS#1 block's payload.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.Certificate;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SM3Digest;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.math.ec.ECPoint;

import app.crypto.oid.DigestAlgorithms;
import quatetix.saas.mobileshield.sdk.MobileShieldException;
import quatetix.saas.mobileshield.sdk.business.utils.Sm2Signature;

public final class Sm2Crypto {
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final ECDomainParameters SM2 = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));
    private static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);

    private Sm2Crypto() {
    }

    /** Digest of data by name ("SHA1", "SHA256", "SM3", "MD5" ...). */
    public static byte[] a(byte[] data, String hashAlg) {
        try {
            return MessageDigest.getInstance(hashAlg, BC).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The DER DigestInfo of a hash, the input of an RSA PKCS#1 v1.5 signature. */
    public static byte[] b(byte[] hash, String hashAlg) {
        try {
            return new DigestInfo(new AlgorithmIdentifier(DigestAlgorithms.getDigestOid(hashAlg), DERNull.INSTANCE), hash)
                    .getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA encryption with a SubjectPublicKeyInfo. */
    public static byte[] e(byte[] publicKey, byte[] data, int padding) {
        return rsa(Cipher.ENCRYPT_MODE, publicKey, data, padding);
    }

    /** RSA public-key decryption (recovers what the private key made). */
    public static byte[] d(byte[] publicKey, byte[] data, int padding) {
        return rsa(Cipher.DECRYPT_MODE, publicKey, data, padding);
    }

    /** RSA encryption with the key of a DER X.509 certificate. */
    public static byte[] c(byte[] cert, byte[] data, int padding) throws CertificateException, MobileShieldException {
        PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(cert)).getPublicKey();
        if (!(key instanceof RSAPublicKey)) {
            throw new MobileShieldException("not an RSA certificate");
        }
        return cipher("RSA/ECB/" + rsaPadding(padding), Cipher.ENCRYPT_MODE, key, null, data);
    }

    public static RSAPublicKey e(byte[] publicKey) throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
    }

    /** SM2 signature DER to r||s. */
    public static byte[] a(byte[] der) {
        try {
            return Sm2Signature.fromDer(der).toRaw();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** SM2 signature r||s to DER. */
    public static byte[] b(byte[] rs) {
        try {
            return Sm2Signature.fromRaw(rs).toDer();
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** SM2 encryption with the key of a DER X.509 certificate. */
    public static byte[] b(byte[] cert, byte[] data) {
        byte[] point = Certificate.getInstance(cert).getSubjectPublicKeyInfo().getPublicKeyData().getOctets();
        return sm2(true, new ECPublicKeyParameters(SM2.getCurve().decodePoint(point), SM2), data);
    }

    /** SM2 encryption with x||y. */
    public static byte[] d(byte[] data, byte[] publicKey) {
        return sm2(true, new ECPublicKeyParameters(point(publicKey), SM2), data);
    }

    /** SM2 decryption with d. */
    public static byte[] c(byte[] data, byte[] privateKey) {
        return sm2(false, new ECPrivateKeyParameters(new BigInteger(1, privateKey), SM2), data);
    }

    public static byte[] g(byte[] data) {
        return sm3(data);
    }

    /** SM3 of Z||data, Z from the default user ID and x||y. */
    public static byte[] a(byte[] data, byte[] publicKey) {
        return a(data, DEFAULT_ID, publicKey);
    }

    /** SM3 of Z||data, Z from the user ID and x||y (GM/T 0003). */
    public static byte[] a(byte[] data, byte[] uid, byte[] publicKey) {
        ECPoint q = point(publicKey);
        int bits = uid.length * 8;
        byte[] z = sm3(new byte[]{(byte) (bits >> 8), (byte) bits}, uid, SM2.getCurve().getA().getEncoded(),
                SM2.getCurve().getB().getEncoded(), SM2.getG().getAffineXCoord().getEncoded(),
                SM2.getG().getAffineYCoord().getEncoded(), q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded());
        return sm3(z, data);
    }

    /** SM4 ECB encryption of padded data. */
    public static byte[] g(byte[] data, byte[] key) {
        return cipher("SM4/ECB/NoPadding", Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"), null, data);
    }

    public static byte[] e(byte[] data, byte[] key) {
        return cipher("SM4/ECB/NoPadding", Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SM4"), null, data);
    }

    public static byte[] d(byte[] data, byte[] key, byte[] iv) {
        return cipher("SM4/CBC/NoPadding", Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv), data);
    }

    public static byte[] b(byte[] data, byte[] key, byte[] iv) {
        return cipher("SM4/CBC/NoPadding", Cipher.DECRYPT_MODE, new SecretKeySpec(key, "SM4"), new IvParameterSpec(iv), data);
    }

    /** AES ECB encryption. */
    public static byte[] b(byte[] data, byte[] key, int padding) {
        return cipher("AES/ECB/" + aesPadding(padding), Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), null, data);
    }

    public static byte[] a(byte[] data, byte[] key, int padding) {
        return cipher("AES/ECB/" + aesPadding(padding), Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), null, data);
    }

    public static byte[] b(byte[] data, byte[] key, byte[] iv, int padding) {
        return cipher("AES/CBC/" + aesPadding(padding), Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv), data);
    }

    public static byte[] a(byte[] data, byte[] key, byte[] iv, int padding) {
        return cipher("AES/CBC/" + aesPadding(padding), Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv), data);
    }

    public static byte[] encrypt(byte[] data, byte[] key, int keyLength) {
        return encryptWithAad(data, key, null, keyLength);
    }

    public static byte[] encryptWithAad(byte[] data, byte[] key, byte[] ad, int keyLength) {
        byte[] iv = new byte[12];
        RANDOM.nextBytes(iv);
        byte[] sealed = gcm(Cipher.ENCRYPT_MODE, key, keyLength, iv, ad, data);
        byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
        System.arraycopy(sealed, 0, out, iv.length, sealed.length);
        return out;
    }

    public static byte[] decrypt(byte[] data, byte[] key) {
        return decryptWithAad(data, key, null);
    }

    public static byte[] decryptWithAad(byte[] data, byte[] key, byte[] ad) {
        return gcm(Cipher.DECRYPT_MODE, key, 32, Arrays.copyOf(data, 12), ad, Arrays.copyOfRange(data, 12, data.length));
    }

    /** AES-CBC (PKCS#5) decryption of IV(ivLength)||ciphertext. */
    public static byte[] decryptData(byte[] data, byte[] key, int ivLength) {
        return cipher("AES/CBC/PKCS5Padding", Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"),
                new IvParameterSpec(data, 0, ivLength), Arrays.copyOfRange(data, ivLength, data.length));
    }

    private static byte[] gcm(int mode, byte[] key, int keyLength, byte[] iv, byte[] ad, byte[] data) {
        SecretKeySpec aesKey = new SecretKeySpec(key, key.length - keyLength, keyLength, "AES");
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, aesKey, new GCMParameterSpec(128, iv));
            if (ad != null) {
                cipher.updateAAD(ad);
            }
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] rsa(int mode, byte[] publicKey, byte[] data, int padding) {
        try {
            return cipher("RSA/ECB/" + rsaPadding(padding), mode, e(publicKey), null, data);
        } catch (IOException | GeneralSecurityException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static String rsaPadding(int padding) {
        switch (padding) {
            case 0x10:
                return "NoPadding";
            case 0x11:
                return "PKCS1Padding";
            case 0x12:
                return "OAEPPadding";
            default:
                throw new IllegalArgumentException("RSA padding " + padding);
        }
    }

    private static String aesPadding(int padding) {
        if (padding == 0x20) {
            return "NoPadding";
        }
        if (padding == 0x21) {
            return "PKCS5Padding";
        }
        throw new IllegalArgumentException("AES padding " + padding);
    }

    private static byte[] cipher(String transformation, int mode, Key key, AlgorithmParameterSpec params, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(transformation, BC);
            cipher.init(mode, key, params);
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static byte[] sm2(boolean encrypt, CipherParameters key, byte[] data) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(encrypt, encrypt ? new ParametersWithRandom(key, RANDOM) : key);
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ECPoint point(byte[] xy) {
        byte[] encoded = new byte[65];
        encoded[0] = 0x04;
        System.arraycopy(xy, 0, encoded, 1, 64);
        return SM2.getCurve().decodePoint(encoded);
    }

    private static byte[] sm3(byte[]... parts) {
        SM3Digest digest = new SM3Digest();
        for (byte[] part : parts) {
            digest.update(part, 0, part.length);
        }
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }
}
