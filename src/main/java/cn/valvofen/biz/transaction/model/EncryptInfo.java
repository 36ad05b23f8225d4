/*
 * Describes one encrypted secret together with the CA identity, public key, algorithm code and
 * certificate it belongs to, and validates that record as an IJSModel. isValid walks the fields in
 * a fixed order and returns the first failure as a Coupon of false plus a message naming the
 * field. The final check is handed to the nested BSCloudCertInfo. The algorithm is stored as a raw
 * Integer and turned into EnumCertAlgorithm on demand.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.net.EnumCertAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class EncryptInfo implements IJSModel {

    private String encryptedSecret;
    private String caId;
    private String caUserId;
    /**
     * Raw algorithm code, kept as an Integer so that an absent value stays null and can be
     * reported separately from an unrecognised one.
     */
    private Integer algorithm;
    private String pubKey;
    private BSCloudCertInfo certInfo;

    public Integer getAlgorithm() {
        return algorithm;
    }
    public String getCaId() {
        return caId;
    }
    public String getCaUserId() {
        return caUserId;
    }
    public BSCloudCertInfo getCertInfo() {
        return certInfo;
    }
    public String getEncryptedSecret() {
        return encryptedSecret;
    }
    /**
     * Looked up on every call rather than cached, so it follows later setAlgorithm calls.
     */
    public EnumCertAlgorithm getEnumCertAlgorithm() {
        return EnumCertAlgorithm.fromValue(algorithm);
    }
    public String getPubKey() {
        return pubKey;
    }
    public void setAlgorithm(Integer algorithm) {
        this.algorithm = algorithm;
    }
    public void setCaId(String caId) {
        this.caId = caId;
    }
    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }
    public void setCertInfo(BSCloudCertInfo certInfo) {
        this.certInfo = certInfo;
    }
    public void setEncryptedSecret(String encryptedSecret) {
        this.encryptedSecret = encryptedSecret;
    }
    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(encryptedSecret)) {
            return new Coupon<>(false, "encryptedSecret不能为空");
        }

        if (StringUtils.isEmpty(caId)) {
            return new Coupon<>(false, "caId不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        // Null is rejected here before the enum lookup, so the next check only has to catch a code
        // that is present but unmatched.
        if (algorithm == null) {
            return new Coupon<>(false, "algorithm不能为空");
        }

        if (getEnumCertAlgorithm() == null) {
            return new Coupon<>(false, "algorithm未知");
        }

        if (StringUtils.isEmpty(pubKey)) {
            return new Coupon<>(false, "pubKey不能为空");
        }

        if (certInfo == null) {
            return new Coupon<>(false, "certInfo不能为空");
        }
        // The nested result, including its message, is returned unchanged, so a certificate
        // failure reaches the caller with the certificate's own text.
        Coupon<Boolean, String> certInfoResult = certInfo.isValid();
        if (!certInfoResult.getV1()) {
            return certInfoResult;
        }

        return new Coupon<>(true);
    }

    @Override
    public String toString() {
        return new StringBuffer("EncryptInfo{")
                .append("encryptedSecret='").append(encryptedSecret).append('\'')
                .append(", caId='").append(caId).append('\'')
                .append(", caUserId='").append(caUserId).append('\'')
                .append(", algorithm=").append(algorithm)
                .append(", pubKey='").append(pubKey).append('\'')
                .append(", certInfo=").append(certInfo)
                .append('}')
                .toString();
    }
}
