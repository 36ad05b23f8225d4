/*
 * Converts a Base64 X.509 certificate into the Base64 text of its public key's encoded form. It
 * returns null for empty input or when the certificate factory rejects the bytes.
 */
package cn.valvofen.lib.security.util;

import cn.valvofen.lib.util.encry.Base64;
import cn.valvofen.lib.util.text.StringUtils;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * RSA公钥解析工具类
 */
public class CertUtil {

    /**
     * 处理公钥
     *
     * @param bytes
     * @return
     */
    private static byte[] dealPubKey(byte[] bytes) {
        // Input of exactly 64 bytes is returned as is; otherwise the leading byte is dropped and
        // the next 64 are copied, so 65 bytes give bytes 1 to 64, while fewer than 65 make
        // arraycopy throw.
        if (bytes.length == 64) {
            return bytes;
        } else {
            byte[] buf = new byte[64];
            System.arraycopy(bytes, 1, buf, 0, 64);
            return buf;
        }
    }

    /**
     * 解析公钥
     *
     * @param cert
     * @return
     */
    public static String parseRSAPublicKey(String cert) {
        // Null or empty input short-circuits to null before any decoding.
        if (StringUtils.isEmpty(cert)) {
            return null;
        }
        String signPublicKey = null;
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            final byte[] signCertBytes = Base64.decode(cert);
            final X509Certificate certificate = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(signCertBytes));
            final PublicKey publicKey = certificate.getPublicKey();
            signPublicKey = Base64.encodeBytes(publicKey.getEncoded());
        } catch (CertificateException e) {
            // The parse failure is only printed, so callers see null.
            e.printStackTrace();
        }
        return signPublicKey;
    }

}
