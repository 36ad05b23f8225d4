/*
 * Carries no data; an instance only signals a return to the main page.
 */
package cn.valvofen.lib.webview.core.model;

/**
 * 返回主页面事件.
 *
 */
public class PopToMainPageEvent {

    public PopToMainPageEvent() {}

}
