/*
 * Sends a config string back to the page by running lib.config.onGetConfigStringCallback. The text
 * is escaped first because it sits inside a single-quoted JavaScript literal.
 */
package cn.valvofen.lib.config.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

public class ConfigJSMethod extends SimpleJSMethod {

    public void onGetConfigStringCallback(String configString) {
        executeScript("lib.config.onGetConfigStringCallback('%s');", StringUtils.escapeJSWord(configString));
    }
}
