/*
 * Delivers a payment result to the page by calling its lib.sybPay.onSybPayCompletedCallback
 * function.
 */
package cn.valvofen.syb.pay.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;


public class SybPayJSMethod extends SimpleJSMethod {

  public void onSybPayCompletedCallback(boolean success, String msg) {
    // The message is filtered first because it is placed inside a single-quoted script argument.
    msg = StringUtils.replaceJSWord(msg);
    executeScript("lib.sybPay.onSybPayCompletedCallback(%s, '%s');", success, msg);
  }
}
