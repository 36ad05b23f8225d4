package cn.valvofen.android.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * A/B测试JSMethod
 *
 */
public class ABTestJSMethod extends SimpleJSMethod {

    /**
     * @param success 是否成功
     * @param eventId 事件ID
     * @param canGoB 能否可以切换B模式
     */
    public void onCanGotoBCallback(boolean success, String eventId, boolean canGoB) {
        // A null eventId becomes an empty string so the quoted JS argument never receives null.
        if (eventId == null) {
            eventId = "";
        }
        executeScript("lib.appABTest.onCanGotoBCallback(%s, '%s', %s);", success, eventId, canGoB);
    }
}
