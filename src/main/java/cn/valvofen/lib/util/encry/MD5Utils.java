/*
 * Computes MD5 digests as lowercase hex strings for a file's contents, a string or a byte array.
 * Each public method makes its own MessageDigest, feeds it the input and hands the digest bytes to
 * byte2hex. Any exception is printed and turned into a null return.
 */
package cn.valvofen.lib.util.encry;

import android.text.TextUtils;

import cn.valvofen.lib.util.log.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

public class MD5Utils {
    /**
     * Writes each byte as exactly two hex digits, so a 16-byte MD5 digest gives 32 characters and
     * an empty array gives an empty string.
     */
    private static String byte2hex(byte[] bytes) {
        StringBuffer buf = new StringBuffer();
        String stmp = "";
        for (int n = 0; n < bytes.length; n++) {
            // Masking with 0xFF keeps negative bytes positive: byte -1 becomes 255 and prints as
            // "ff", while 0x0A prints as "a" and is padded to "0a".
            stmp = (Integer.toHexString(bytes[n] & 0XFF));
            // 每个字节不足两位十六进制时前面补0
            for (int i = stmp.length(); i < 2; i++) {
                buf.append("0");
            }
            buf.append(stmp);
        }
        return buf.toString();
    }

    /**
     * 获取文件的MD5值
     */
    public static String fileMD5(String filePath) {
        // Returns null for an empty or missing path before any stream is opened.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            LOG.warning("文件不合法", filePath);
            return null;
        }

        MessageDigest mdTemp;
        FileInputStream fs = null;
        DigestInputStream inputStream = null;
        try {
            mdTemp = MessageDigest.getInstance("MD5");
            fs = new FileInputStream(filePath);
            inputStream = new DigestInputStream(fs, mdTemp);
            // buffer大小为256kb
            byte[] buffer = new byte[1024 * 256];
            // The loop body is empty because each read through the DigestInputStream already
            // updates mdTemp, so reading to end of stream hashes the whole file.
            while (inputStream.read(buffer) > 0) {

            }
            return byte2hex(inputStream.getMessageDigest().digest());

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Each close is guarded on its own, so a failure closing the wrapper still lets the
            // file stream close.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String md5(String str) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Uses the platform default charset; a null str throws inside the try, so the method
            // returns null.
            digest.update(str.getBytes());
            byte[] digestData = digest.digest();
            return byte2hex(digestData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String md5(byte[] bytes) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // Hashes the bytes as given, with no charset conversion.
            digest.update(bytes);
            byte[] digestData = digest.digest();
            return byte2hex(digestData);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
