package cn.valvofen.lib.util.encry;

/**
 * Base64 编解码
 */
public class Base64 {

    /**
     * Characters outside the Base64 alphabet, such as line breaks, are skipped.
     */
    public static byte[] decode(String s) {
        return java.util.Base64.getMimeDecoder().decode(s);
    }

    public static String encodeBytes(byte[] source) {
        return java.util.Base64.getEncoder().encodeToString(source);
    }
}
