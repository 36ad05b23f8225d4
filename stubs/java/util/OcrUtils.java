/*
 * Stands in for the Aliyun face SDK's OCR helpers (obfuscated package util, not served): picture
 * bytes and Base64, the uploaded picture's object name, and the checks of a confirmed name and ID
 * card number (18 digits with the GB 11643 check character, or the old 15 digits).
 */
package util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class OcrUtils {
    public static byte[] bitmapToBytes(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    public static String buildObjectName(String prefix, String name, String extension) {
        return (prefix == null ? "" : prefix) + name + "_" + System.currentTimeMillis() + "." + extension;
    }

    public static String encodeBase64(byte[] data) {
        return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** letters, with the middle dot of transcribed names, at least two */
    public static boolean isValidName(String name) {
        return name != null && name.trim().matches("[\\p{L}·.]{2,}");
    }

    public static boolean isValidCertNo(String certNo) {
        if (certNo == null || certNo.matches("\\d{15}")) {
            return certNo != null;
        }
        if (!certNo.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (certNo.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(certNo.charAt(17));
    }
}
