/*
 * Turns native payment results into JavaScript calls on the page's lib.pay object, formatting the
 * values into script text.
 */
package cn.valvofen.lib.pay.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 支付JSMethod
 */
public class PayJSMethod extends SimpleJSMethod {

    /**
     * 获取支持的支付回调
     *
     * @param paySupportPlatforms 支持的支付平台，如果为空则表示没有支持的支付方式
     */
    public void onGetPaySupportPlatformsCallback(String paySupportPlatforms) {
        // The platforms string is placed inside single quotes; JSON array text uses double quotes,
        // and an empty string means none.
        executeScript("lib.pay.onGetPaySupportPlatformsCallback('%s');", paySupportPlatforms);
    }

    /**
     * 支付回调
     *
     * @param success 提交是否成功
     * @param msg 提示信息
     */
    public void onPayCompleteCallback(boolean success, String msg) {
        String cbMsg = StringUtils.replaceJSWord(msg);
        // success is written as a bare true or false literal; only msg goes through replaceJSWord
        // before it is quoted.
        executeScript("lib.pay.onPayCompleteCallback(%s, '%s');", success, cbMsg);
    }

}
