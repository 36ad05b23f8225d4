/*
 * Notifies page script of page lifecycle moments: a new page about to open, the current layer
 * about to close, and the page about to appear.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.util.text.StringUtils;
import cn.valvofen.lib.util.utils.JsonUtil;
import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;
import cn.valvofen.lib.webview.core.model.NewPageParameter;

/**
 * 描述：页面相关的JS方法
 */
public class PageJSMethod extends SimpleJSMethod {

    /**
     * 将要打开一个新页面回调
     */
    public void onNewPageCallback(NewPageParameter parameter) {
        // The parameter is serialized to JSON and escaped so it fits inside the single-quoted
        // argument; script receives it as a string and must parse it itself.
        executeScript("lib.page.onNewPageCallback('%s');", StringUtils.escapeJSWord(JsonUtil.toJSONString(parameter)));
    }

    /**
     * 将要关闭当前层回调
     */
    public void onLayerCloseCallback() {
        executeScript("lib.page.onLayerCloseCallback();");
    }

    /**
     * 页面将要被显示回调
     */
    public void onPageWillAppear() {
        executeScript("lib.page.onPageWillAppear();");
    }
}
