/*
 * Reports a share result back to the page through lib.appShare.onShareCallback.
 */
package cn.valvofen.android.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * APP内分享的WebWiew JS
 *
 */
public class ShareJSMethod extends SimpleJSMethod {
    /**
     * 分享回到JS
     * @param success 是否成功
     * @param eventId 回调事件ID
     */
    public void onShareCallback(boolean success, String eventId) {
        if (eventId == null) {
            eventId = "";
        }
        // The ID goes inside a single-quoted JS string argument, so it is passed through
        // replaceJSWord first. A null ID has already become an empty string.
        eventId = StringUtils.replaceJSWord(eventId);
        executeScript("lib.appShare.onShareCallback(%s, '%s');", success, eventId);
    }
}
