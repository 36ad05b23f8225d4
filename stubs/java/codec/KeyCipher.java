/*
 * Stand-in for the message codec's key cipher (not served): app.message.LetterCodec sends its
 * random key encrypted with config.CryptoConfig.ENCRYPTION_KEY, here AES/ECB/PKCS5Padding with
 * that key's bytes.
 */
package codec;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class KeyCipher {
    public static byte[] encrypt(String key, String salt) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE,
                    new SecretKeySpec(salt.getBytes(StandardCharsets.UTF_8), "AES"));
            return cipher.doFinal(key.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
