/*
 * Reports the status bar height, in pixels, to page script; for example, a height of 72 becomes
 * lib.appStatusbar.onGetHeightCallback(72).
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 描述：状态栏相关的JS方法
 */
public class AppStatusbarJSMethod extends SimpleJSMethod {

    /**
     * 获取状态栏高度成功
     *
     * @param height 状态栏高度，单位：px
     */
    public void onGetHeightCallback(int height) {
        executeScript("lib.appStatusbar.onGetHeightCallback(%s);", height);
    }
}
