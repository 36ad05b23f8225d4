/*
 * Signing certificate data: CA ids, an algorithm code, a public key and nested cloud certificate
 * details. isValid checks its own fields and then delegates to BSCloudCertInfo.isValid, so one
 * Coupon reports the first failure across both objects.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.security.model.net.EnumCertAlgorithm;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class BSSignInfo implements IJSModel {

    /** 证书编号 */
    private String        caId;

    /** 用户证书ID */
    private String        caUserId;

    /** 算法类型 */
    private Integer       algorithm;

    /** 证书公钥 */
    private String        pubKey;

    /** 云证书详情 */
    private BSCloudCertInfo certInfo;

    public BSSignInfo() {
    }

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

    /**
     * Maps the stored Integer on every call rather than caching the result. How fromValue treats
     * null is left to EnumCertAlgorithm; isValid avoids that case by checking algorithm for null
     * before calling this.
     */
    public EnumCertAlgorithm getEnumAlgorithm() {
        return EnumCertAlgorithm.fromValue(algorithm);
    }

    public String getPubKey() {
        return pubKey;
    }

    /**
     * Checks, in order, that caId, caUserId and algorithm are present, that algorithm maps to a
     * known value, that pubKey and certInfo are present, and then certInfo's own checks. Example:
     * every field is set but certInfo has cloudShield=true and an empty licToken; the nested
     * Coupon carrying the licToken message is returned.
     */
    @Override
    public Coupon<Boolean, String> isValid() {

        if (StringUtils.isEmpty(caId)) {
            return new Coupon<>(false, "caId不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (algorithm == null) {
            return new Coupon<>(false, "algorithm不能为空");
        }

        if (getEnumAlgorithm() == null) {
            return new Coupon<>(false, "algorithm未知");
        }

        if (StringUtils.isEmpty(pubKey)) {
            return new Coupon<>(false, "pubKey不能为空");
        }

        if (certInfo == null) {
            return new Coupon<>(false, "certInfo不能为空");
        }
        // On failure the nested Coupon is passed back unchanged, so its message names the inner
        // field without saying that it came from certInfo.
        Coupon<Boolean, String> coupon = certInfo.isValid();
        if (!coupon.getV1()) {
            return coupon;
        }

        return new Coupon<>(true);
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

    public void setPubKey(String pubKey) {
        this.pubKey = pubKey;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("BSSignInfo{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", caUserId='").append(caUserId).append('\'');
        sb.append(", algorithm=").append(algorithm);
        sb.append(", pubKey='").append(pubKey).append('\'');
        sb.append(", certInfo=").append(certInfo);
        sb.append('}');
        return sb.toString();
    }
}
