/*
 * Stand-in for the caltemex PDF SDK's seal server message coding (not served), which
 * DJContentView's httpLogin uses for its request and the server's answer. The vendor's cipher is
 * not in the tree: the text goes as Base64 here (the SDK's seal server is not part of any job).
 */
package crypto;

import java.util.Base64;

public class DataCipher {
    public String encrypt(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public byte[] decrypt(String text) {
        return Base64.getMimeDecoder().decode(text.trim());
    }
}
