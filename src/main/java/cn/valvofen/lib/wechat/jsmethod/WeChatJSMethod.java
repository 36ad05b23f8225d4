/*
 * Turns WeChat results into calls on the page's lib.appWeChat object, running each string through
 * StringUtils.replaceJSWord before it is placed inside single quotes in the script.
 */
package cn.valvofen.lib.wechat.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

public class WeChatJSMethod extends SimpleJSMethod {
    /**
     * 微信授权回调
     *
     * @param success 授权是否成功
     * @param code    成功时为微信授权码
     * @param msg     失败时的错误消息
     */
    public void onOAuthCallback(final boolean success, String code, String msg) {
        code = StringUtils.replaceJSWord(code);
        msg = StringUtils.replaceJSWord(msg);
        // The boolean fills an unquoted %s, so the page receives a true or false literal rather
        // than a string.
        this.executeScript("lib.appWeChat.onOAuthCallback(%s, '%s', '%s');", success, code, msg);
    }

    /**
     * 微信客服回调。
     *
     * @param isSuccess 打开微信客服是否成功
     * @param msg       成功消息或者失败消息
     */
    public void onOpenCustomerServiceChatCallback(final boolean isSuccess, String msg) {
        msg = StringUtils.replaceJSWord(msg);
        this.executeScript("lib.appWeChat.onOpenCustomerServiceChatCallback(%s, '%s');", isSuccess, msg);
    }
}
