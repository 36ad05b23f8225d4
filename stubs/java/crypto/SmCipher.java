/*
 * Stand-in for the mobile-shield SDK's string cipher (not served), with which
 * BusinessLocalPublicUtils keeps the split-RSA key's local part: SM4 (ECB, PKCS#7 padding) under
 * the key text's first 16 UTF-8 bytes (zero-padded when shorter), the text UTF-8, the cipher text
 * Base64 or, in hex mode, hex. A cipher text that does not decrypt gives null.
 */
package crypto;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class SmCipher {
    private byte[] key;
    private boolean hexMode;

    public void setKey(String key) {
        this.key = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
    }

    public void setHexMode(boolean hexMode) {
        this.hexMode = hexMode;
    }

    public String encrypt(String text) {
        byte[] out = run(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8));
        return hexMode ? Hex.toHexString(out) : Base64.getEncoder().encodeToString(out);
    }

    public String decrypt(String text) {
        try {
            byte[] in = hexMode ? Hex.decode(text) : Base64.getDecoder().decode(text);
            return new String(run(Cipher.DECRYPT_MODE, in), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private byte[] run(int mode, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("SM4/ECB/PKCS7Padding", new BouncyCastleProvider());
            cipher.init(mode, new SecretKeySpec(key, "SM4"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
