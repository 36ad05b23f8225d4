/*
 * Sends preview-close results back to the page by running a script that calls its
 * lib.appBackletter.onPreviewElgCallback handler.
 */
package cn.valvofen.biz.backletter.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * js交互方法类
 *
 */
public class BackLetterJSMethod extends SimpleJSMethod {
    /**
     * For example, (1, null) runs "lib.appBackletter.onPreviewElgCallback(1, '');" because null
     * data becomes an empty quoted string.
     */
    public void onPreviewElgCallback(int previewCloseType, String data) {
        executeScript("lib.appBackletter.onPreviewElgCallback(%s, '%s');", previewCloseType, data == null ? "" : data);
    }
}
