/*
 * Holds the phone number for requesting a key-restore verification code from the JS side; isValid
 * only checks that it is not empty.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

@Keep
public class SendRestoreUserKeyCodeJSParameter implements IJSModel {
    private String            phoneNumber;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // This is the only check; the number's format is not examined.
        if (StringUtils.isEmpty(this.phoneNumber)) {
            return new Coupon<>(false, "phoneNumber不能为空");
        }

        return new Coupon<>(true);
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        return new StringBuffer("SendRestoreUserKeyCodeJSParameter{")
            .append("phoneNumber='")
            .append(phoneNumber)
            .append('\'')
            .append('}')
            .toString();
    }
}
