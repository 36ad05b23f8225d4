/*
 * Holds the four arguments a JavaScript caller passes for a certificate application and checks
 * them before use. Setters fill the fields. isValid then runs its checks in a fixed order and
 * reports the first failure as a Coupon whose first value is false and whose second is a message
 * naming the field. Only when every check passes does it return a Coupon built from true alone.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class ApplyCertJSParameter implements IJSModel {
    private String  caId;
    private String  orderId;
    private String  companyId;
    private Boolean cloudShield;

    public String getCaId() {
        return caId;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getOrderId() {
        return orderId;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(caId)) {
            return new Coupon<>(false, "caId不能为空");
        }

        if (StringUtils.isEmpty(orderId)) {
            return new Coupon<>(false, "orderId不能为空");
        }

        // Only null is rejected here, so unlike caId and orderId an empty companyId passes.
        if (companyId == null) {
            return new Coupon<>(false, "companyId不能为空");
        }

        // cloudShield is a Boolean, so an unset value stays null and fails here instead of
        // defaulting to false.
        if (cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        return new Coupon<>(true);
    }

    public void setCaId(String caId) {
        this.caId = caId;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("ApplyCertJSParameter{");
        sb.append("caId='").append(caId).append('\'');
        sb.append(", orderId='").append(orderId).append('\'');
        sb.append(", companyId='").append(companyId).append('\'');
        sb.append(", cloudShield=").append(cloudShield);
        sb.append('}');
        return sb.toString();
    }
}
