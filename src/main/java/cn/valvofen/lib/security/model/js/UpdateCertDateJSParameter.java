/*
 * Holds the JS arguments for renewing a certificate: caId, orderId and the cloudShield flag, with
 * isValid requiring all three.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * JS传入参数 - 续期证书
 */
@Keep
public class UpdateCertDateJSParameter implements IJSModel {
    private String caId;
    private String orderId;
    /**
     * 是否云盾
     */
    private Boolean cloudShield;

    public String getCaId() {
        return caId;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Checks return at the first failure, in the order caId, orderId, cloudShield, each with a
        // message naming that field.
        if (StringUtils.isEmpty(caId)) {
            return new Coupon<>(false, "caId不能为空");
        }
        if (StringUtils.isEmpty(orderId)) {
            return new Coupon<>(false, "orderId不能为空");
        }
        // Only presence is checked here. Unlike the signing parameter, a true cloudShield asks for
        // no further fields.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }
        // Validity depends only on the fields being present, not on the format of the ids.
        return new Coupon<>(true);
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        // Prints the three fields in declaration order.
        return new StringBuffer("UpdateCertDateJSParameter{")
                .append("caId='").append(caId).append('\'')
                .append(", orderId='").append(orderId).append('\'')
                .append(", cloudShield=").append(cloudShield)
                .append('}')
                .toString();
    }
}
