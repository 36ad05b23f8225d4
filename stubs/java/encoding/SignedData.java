/*
 * Stand-in for the caltemex PDF SDK's Base64 helper (not served), which its pieces imported as
 * codec.SignedData, encoding.SignedData and signature.SignedData: one class, on java.util.Base64.
 */
package encoding;

import java.util.Base64;

public class SignedData {
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static String encodeBase64(byte[] data) {
        return encode(data);
    }

    public static byte[] decodeBase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    public static byte[] decodeBase64(byte[] data) {
        return Base64.getMimeDecoder().decode(data);
    }

    public static byte[] toBytes(String text) {
        return decodeBase64(text);
    }
}
