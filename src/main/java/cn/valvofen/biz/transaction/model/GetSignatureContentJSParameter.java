/*
 * Request parameters for fetching content to sign, validated through the IJSModel isValid
 * contract. Six fields are required: shieldId, companyId, qrCode, needUploadCert, caUserId and
 * cloudShield. The stamp list is optional and never inspected. The two Boolean flags are boxed so
 * that isValid can reject a flag that was never set.
 */
package cn.valvofen.biz.transaction.model;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

import java.util.List;

/**
 * <pre>
 *     desc   : 获取签名内容请求
 * </pre>
 */
@Keep
public class GetSignatureContentJSParameter implements IJSModel {

    private String shieldId;

    /**
     * 是否上传证书
     */
    private Boolean needUploadCert;

    /**
     * 业主id
     */
    private String companyId;

    /**
     * 业务id（可以是标段id）
     */
    private String qrCode;

    /**
     * 用户业务id
     */
    private String caUserId;

    /**
     * 印章列表
     */
    @Optional
    private List<BSStamp> stamp;

    /**
     * 是否启用云盾签名（为true时启用）
     */
    private Boolean cloudShield;

    public String getCaUserId() {
        return caUserId;
    }
    public Boolean getCloudShield() {
        return cloudShield;
    }
    public String getCompanyId() {
        return companyId;
    }
    public String getQrCode() {
        return qrCode;
    }
    public String getShieldId() {
        return shieldId;
    }
    /**
     * May be null because the field is optional; isValid neither replaces nor checks it.
     */
    public List<BSStamp> getStamp() {
        return stamp;
    }
    /**
     * Returns the boxed value, so a caller that skipped isValid may receive null, and unboxing it
     * in a condition would throw a NullPointerException.
     */
    public Boolean isNeedUploadCert() {
        return needUploadCert;
    }
    /**
     * Checks follow a fixed order that differs from field order, with needUploadCert tested before
     * caUserId, and the first failure wins: an object lacking only caUserId and cloudShield
     * reports caUserId. A false flag passes; only null fails.
     */
    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(shieldId)) {
            return new Coupon<>(false, "shieldId不能为空");
        }

        if (StringUtils.isEmpty(companyId)) {
            return new Coupon<>(false, "companyId不能为空");
        }

        if (StringUtils.isEmpty(qrCode)) {
            return new Coupon<>(false, "qrCode不能为空");
        }

        if (needUploadCert == null) {
            return new Coupon<>(false, "needUploadCert不能为空");
        }

        if (StringUtils.isEmpty(caUserId)) {
            return new Coupon<>(false, "caUserId不能为空");
        }

        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        return new Coupon<>(true);
    }
    public void setCaUserId(String caUserId) {
        this.caUserId = caUserId;
    }
    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }
    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }
    public void setNeedUploadCert(Boolean needUploadCert) {
        this.needUploadCert = needUploadCert;
    }
    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }
    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }
    public void setStamp(List<BSStamp> stamp) {
        this.stamp = stamp;
    }

    /**
     * Prints stamp through the list's own toString, so its output depends on how BSStamp renders
     * itself.
     */
    @Override
    public String toString() {
        return new StringBuffer("GetSignatureContentJSParameter{").append("shieldId='")
                .append(shieldId).append('\'').append(", companyId='").append(companyId).append('\'').append(", qrCode='")
                .append(qrCode).append('\'').append(", needUploadCert=").append(needUploadCert).append(", caUserId='")
                .append(caUserId).append('\'').append(", stamp=").append(stamp).append(", cloudShield=")
                .append(cloudShield).append('}').toString();
    }
}
