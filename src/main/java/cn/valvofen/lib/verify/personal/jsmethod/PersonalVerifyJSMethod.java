package cn.valvofen.lib.verify.personal.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.verify.personal.model.net.EnumAuthType;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * Calls back into page functions under lib.verify_personal. message and result are passed through
 * replaceJSWord before they are placed inside the single-quoted arguments.
 */
public class PersonalVerifyJSMethod extends SimpleJSMethod {

    /**
     * 认证回调 JavaScript
     *
     * @param authType 认证类型, 为空时传 0
     * @param success  是否成功
     * @param message  响应消息
     * @param result   结果信息
     */
    public void onFaceVerifyCallback(EnumAuthType authType, boolean success, String message, String result) {
        message = StringUtils.replaceJSWord(message);
        result = StringUtils.replaceJSWord(result);
        // A null authType comes from a missing or unknown businessType. It is sent as 0, a value
        // no EnumAuthType constant uses.
        if (authType != null) {
            executeScript("lib.verify_personal.onFaceVerifyCallback(%s, %s, '%s', '%s');", authType.getValue(), success, message, result);
        } else {
            executeScript("lib.verify_personal.onFaceVerifyCallback(%s, %s, '%s', '%s');", 0, success, message, result);
        }
    }

    /**
     * 个人认证回调 JavaScript
     */
    public void onPersonVerifyCallback(boolean fromWeb, boolean success, String message, String result) {
        message = StringUtils.replaceJSWord(message);
        result = StringUtils.replaceJSWord(result);
        // The script function is onPersonalVerifyCallback, which differs from the Java method
        // name.
        executeScript("lib.verify_personal.onPersonalVerifyCallback(%s, %s, '%s', '%s');", fromWeb, success, message, result);
    }

    /**
     * 活体检测回调 JavaScript
     *
     * @param success 是否成功
     * @param message 响应消息
     * @param result  结果信息
     */
    public void onFaceLivenessCallback(boolean success, String message, String result) {
        message = StringUtils.replaceJSWord(message);
        result = StringUtils.replaceJSWord(result);
        executeScript("lib.verify_personal.onFaceLivenessCallback(%s, '%s', '%s');", success, message, result);
    }

}
