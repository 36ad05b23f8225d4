/*
 * Sends native signing results to the page as calls on lib.appPDF. Both methods format the same
 * three arguments and differ only in which callback they invoke.
 */
package cn.valvofen.lib.pdf.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * JS方法 定义
 *
 */
public class PDFJSMethod extends SimpleJSMethod{

    public void onDirectHandwrittenSignCallback(boolean success, String errorMsg, String url) {
        String jsErrorMsg = StringUtils.replaceJSWord(errorMsg);
        // success fills an unquoted %s, so it reaches the script as a bare true or false, while
        // the error and url go inside single quotes after replaceJSWord.
        executeScript("lib.appPDF.onDirectHandwrittenSignCallback(%s, '%s', '%s');",
                success,
                jsErrorMsg, StringUtils.replaceJSWord(url));
    }

    /**
     * 手写签名回调
     */
    public void onHandwrittenSignCallback(boolean success, String errorMsg, String url) {
        String jsErrorMsg = StringUtils.replaceJSWord(errorMsg);
        executeScript("lib.appPDF.onHandwrittenSignCallback(%s, '%s', '%s');",
                success,
                jsErrorMsg, StringUtils.replaceJSWord(url));
    }
}
