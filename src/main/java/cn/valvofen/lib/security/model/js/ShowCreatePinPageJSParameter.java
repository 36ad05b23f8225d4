/*
 * Holds the options for opening the create-PIN page, which also handles PIN reset. isValid ties
 * the fields together: shieldId is needed only when cloudShield is true, accessToken only when
 * resetPin is true, and a reset is allowed only for a cloud shield.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.anno.Optional;
import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/***
 * 创建PIN页面,js参数
 */
@Keep
public class ShowCreatePinPageJSParameter implements IJSModel {
    private Boolean cloudShield;
    @Optional
    private String  shieldId;
    private Boolean resetPin;
    @Optional
    private String  accessToken;

    public String getAccessToken() {
        return accessToken;
    }

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public Boolean getResetPin() {
        return resetPin;
    }

    public String getShieldId() {
        return shieldId;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // cloudShield must be checked for null first, because the else-if below and the reset
        // branch unbox it.
        if (this.cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        } else if (this.cloudShield && StringUtils.isEmpty(this.shieldId)) {
            return new Coupon<>(false, "shieldId不能为空");
        }

        if (this.resetPin == null) {
            return new Coupon<>(false, "resetPin不能为空");
        } else if (this.resetPin) { // 重置PIN
            // cloudShield is already known to be non-null here; a reset with cloudShield false is
            // refused whatever token is given.
            if (!this.cloudShield) {
                return new Coupon<>(false, "手机盾不支持修改PIN");
            } else {
                if (StringUtils.isEmpty(this.accessToken)) {
                    return new Coupon<>(false, "accessToken不能为空");
                }
            }
        }

        return new Coupon<>(true);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setResetPin(Boolean resetPin) {
        this.resetPin = resetPin;
    }

    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }

    @Override
    public String toString() {
        return new StringBuffer("ShowCreatePinPageJSParameter{")
            .append("cloudShield=")
            .append(cloudShield)
            .append(", shieldId='")
            .append(shieldId)
            .append('\'')
            .append(", resetPin=")
            .append(resetPin)
            .append(", accessToken='")
            .append(accessToken)
            .append('\'')
            .append('}')
            .toString();
    }
}
