/*
 * Holds the key material of one certificate: its algorithm, the signing certificate and public
 * key, and the encryption certificate, public key and private key. encCert and encPrivate are
 * marked @Optional. The documented JSON field names match the Java field names. All fields are set
 * through plain setters with no checks.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;

/**
 * 证书信息
 */
@Keep
public class Cert {
    /**
     * 加解密方式 1:SM2; 2:RSA_1024; 3:RSA_2048
     */
    private EnumAlgorithm algorithm;

    /**
     * 签名证书:
     * 对应JSON字段：signCert
     */
    private String signCert;

    /**
     * 签名公钥:
     * 对应JSON字段：signPublicKey
     */
    private String signPublicKey;

    /**
     * 加密证书:
     * 对应JSON字段：encCert
     */
    @Optional
    private String encCert;

    /**
     * 加密公钥:
     * 对应JSON字段：encPublicKey
     */
    private String encPublicKey;

    /**
     * 加密私钥:
     * 对应JSON字段：encPrivate
     */
    @Optional
    private String encPrivate;

    /**
     * The codes 1, 2 and 3 in the field comment match EnumAlgorithm values, and
     * EnumAlgorithm.fromValue maps a code back to the constant.
     */
    public EnumAlgorithm getAlgorithm() {
        return algorithm;
    }

    public String getEncCert() {
        return encCert;
    }

    public String getEncPrivate() {
        return encPrivate;
    }

    public String getEncPublicKey() {
        return encPublicKey;
    }

    public String getSignCert() {
        return signCert;
    }

    public String getSignPublicKey() {
        return signPublicKey;
    }

    public void setAlgorithm(EnumAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public void setEncCert(String encCert) {
        this.encCert = encCert;
    }

    public void setEncPrivate(String encPrivate) {
        this.encPrivate = encPrivate;
    }

    public void setEncPublicKey(String encPublicKey) {
        this.encPublicKey = encPublicKey;
    }

    public void setSignCert(String signCert) {
        this.signCert = signCert;
    }

    public void setSignPublicKey(String signPublicKey) {
        this.signPublicKey = signPublicKey;
    }

    @Override
    public String toString() {
        // The algorithm prints with the enum's default toString, which is its constant name such
        // as RSA_2048. Every string field, including encPrivate, prints in quotes.
        final StringBuffer sb = new StringBuffer("Cert{");
        sb.append("algorithm=").append(algorithm);
        sb.append(", signCert='").append(signCert).append('\'');
        sb.append(", signPublicKey='").append(signPublicKey).append('\'');
        sb.append(", encCert='").append(encCert).append('\'');
        sb.append(", encPublicKey='").append(encPublicKey).append('\'');
        sb.append(", encPrivate='").append(encPrivate).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
