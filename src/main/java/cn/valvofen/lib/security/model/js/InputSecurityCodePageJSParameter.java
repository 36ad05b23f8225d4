/*
 * Holds the two prompt texts for a security-code entry page requested from the JS side, and checks
 * that the first one is present.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class InputSecurityCodePageJSParameter implements IJSModel {
    private String            firstTip;
    private String            confirmTip;

    public String getConfirmTip() {
        return confirmTip;
    }

    public String getFirstTip() {
        return firstTip;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Only firstTip is checked; confirmTip may be unset and isValid still returns true.
        if (StringUtils.isEmpty(firstTip)) {
            return new Coupon<>(false, "提示不能为空");
        }

        return new Coupon<>(true);
    }

    public void setConfirmTip(String confirmTip) {
        this.confirmTip = confirmTip;
    }

    public void setFirstTip(String firstTip) {
        this.firstTip = firstTip;
    }

    @Override
    public String toString() {
        return "InputSecurityCodePageJSParameter{" + "firstTip='" + firstTip + '\'' + ", confirmTip='" + confirmTip + '\'' + '}';
    }
}
