/*
 * Holds what the PIN entry dialog needs for one shield: its id, name, index and whether it is a
 * cloud shield. isValid requires all four, checking them in field order and returning on the first
 * that is missing.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/***
 * 验证PIN窗口,js参数.
 */
@Keep
public class ShowInputPinDialogJSParameter implements IJSModel {
    private String  shieldId;
    private String  shieldName;
    /**
     * Boxed Integer, so an unset index stays null and is rejected while 0 is accepted.
     */
    private Integer shieldIndex;
    private Boolean cloudShield; // 是否是云盾

    public Boolean getCloudShield() {
        return cloudShield;
    }

    public String getShieldId() {
        return shieldId;
    }

    public Integer getShieldIndex() {
        return shieldIndex;
    }

    public String getShieldName() {
        return shieldName;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        if (StringUtils.isEmpty(this.shieldId)) {
            return new Coupon<>(false, "shieldId不能为空");
        }
        if (StringUtils.isEmpty(this.shieldName)) {
            return new Coupon<>(false, "shieldName不能为空");
        }

        // Only null fails here; no range is checked, so a negative index passes.
        if (this.shieldIndex == null) {
            return new Coupon<>(false, "shieldIndex不能为空");
        }

        // false is accepted; only a missing value fails.
        if (this.cloudShield == null) {
            return new Coupon<>(false, "cloudShield不能为空");
        }

        return new Coupon<>(true);
    }

    public void setCloudShield(Boolean cloudShield) {
        this.cloudShield = cloudShield;
    }

    public void setShieldId(String shieldId) {
        this.shieldId = shieldId;
    }

    public void setShieldIndex(Integer shieldIndex) {
        this.shieldIndex = shieldIndex;
    }

    public void setShieldName(String shieldName) {
        this.shieldName = shieldName;
    }

    @Override
    public String toString() {
        // Prints all four fields in the same order isValid checks them.
        return new StringBuffer("ShowInputPinDialogJSParameter{")
            .append("shieldId='")
            .append(shieldId)
            .append('\'')
            .append(", shieldName='")
            .append(shieldName)
            .append('\'')
            .append(", shieldIndex=")
            .append(shieldIndex)
            .append(", cloudShield=")
            .append(cloudShield)
            .append('}')
            .toString();
    }
}
