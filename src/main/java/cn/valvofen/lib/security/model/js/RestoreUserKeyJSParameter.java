/*
 * Holds the input for restoring a user key from the JS side, in one of two modes: a phone number
 * with a verification code, or a password. isValid accepts only when exactly one mode is filled.
 */
package cn.valvofen.lib.security.model.js;

import androidx.annotation.Keep;

import cn.valvofen.lib.util.model.Coupon;
import cn.valvofen.lib.util.model.IJSModel;
import cn.valvofen.lib.util.text.StringUtils;

/**
 * 恢复证书
 */
@Keep
public class RestoreUserKeyJSParameter implements IJSModel {
    private String            phoneNumber;
    private String            code;
    private String            password;                 // 密码

    public String getCode() {
        return code;
    }

    public String getPassword() {
        return password;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public Coupon<Boolean, String> isValid() {
        // Verification-code mode needs both phoneNumber and code; with only one of them the mode
        // counts as absent, so a phone number alone and no password fails as if nothing were set.
        boolean useVerifyCode = this.phoneNumber != null && this.code != null && StringUtils.isNotEmpty(this.phoneNumber) && StringUtils
            .isNotEmpty(code);
        boolean usePassword = this.password != null && StringUtils.isNotEmpty(this.password);

        if (!useVerifyCode && !usePassword) {
            return new Coupon<>(false, "参数错误 [密码和验证码不能同时为空]");
        }

        // All three fields filled is rejected with the "cannot be used together" message.
        if (useVerifyCode && usePassword) {
            return new Coupon<>(false, "参数错误 [密码和验证码不能同时使用]");
        }

        return new Coupon<>(true);
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public String toString() {
        // Prints phoneNumber and code; password is left out.
        return new StringBuffer("RestoreUserKeyJSParameter{")
            .append("phoneNumber='")
            .append(phoneNumber)
            .append('\'')
            .append(", code='")
            .append(code)
            .append('\'')
            .append('}')
            .toString();
    }
}
