/*
 * Stand-in for the mobile-shield SDK's internals (not served): its static crypto helpers, under
 * the SDK's own short names, written from the calls of SyncBusinessModel and RequestMethodRSA,
 * with BouncyCastle and the JDK. The int the RSA and AES helpers take is the padding of
 * SyncBusinessModel's constants (0x10 none, 0x11 PKCS#1, 0x12 OAEP; 0x20 none, 0x21 PKCS#5).
 * SM2 keys are raw: 64-byte x||y public, 32-byte d private; SM2 ciphertext is C1C3C2 (the SM2 key
 * checks, encryption and SM3 with Z are BusinessModel's, the app-facing stand-in's). The envelope
 * key helpers (encrypt, decrypt and their Aad forms) are AES-GCM, IV(12)||ciphertext||tag, under
 * the last keyLength bytes of the key block (32 for decrypt), the place of a PKCS#1 block's payload.
 */
package quatetix.saas.mobileshield.sdk.business.define;

import java.io.ByteArrayInputStream;
import java.io.IOException;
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
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import app.crypto.oid.DigestAlgorithms;
import quatetix.saas.mobileshield.sdk.MobileShieldException;
import quatetix.saas.mobileshield.sdk.business.utils.Sm2Signature;

public final class Sm2Crypto {
    private static final Provider BC = new BouncyCastleProvider();
    private static final SecureRandom RANDOM = new SecureRandom();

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
        return d(data, BusinessModel.sm2CertGetPublicKey64(cert));
    }

    /** SM2 encryption with x||y. */
    public static byte[] d(byte[] data, byte[] publicKey) {
        return BusinessModel.sm2Encrypt(data, BusinessModel.sm2PublicPoint(publicKey));
    }

    /** SM2 decryption with d. */
    public static byte[] c(byte[] data, byte[] privateKey) {
        SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
        engine.init(false, BusinessModel.sm2PrivateKey(privateKey));
        try {
            return engine.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static byte[] g(byte[] data) {
        return a(data, "SM3");
    }

    /** SM3 of Z||data, Z from the default user ID and x||y. */
    public static byte[] a(byte[] data, byte[] publicKey) {
        return BusinessModel.sm3WithZ(BusinessModel.SM2_DEFAULT_ID, publicKey, data);
    }

    /** SM3 of Z||data, Z from the user ID and x||y (GM/T 0003). */
    public static byte[] a(byte[] data, byte[] uid, byte[] publicKey) {
        return BusinessModel.sm3WithZ(uid, publicKey, data);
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
}
