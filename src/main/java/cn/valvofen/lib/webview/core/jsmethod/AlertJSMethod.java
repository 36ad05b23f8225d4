package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 描述：弹框相关JS方法的实现
 */
public class AlertJSMethod extends SimpleJSMethod {

    /**
     * 中间弹出框回调
     * @param clickPosition 点击位置
     */
    public void onCenterAlertCallback(String tag, int clickPosition) {
        executeScript("lib.appAlert.onCenterAlertCallback('%s', %s);", (tag != null ? tag : ""), clickPosition);
    }

    /**
     * 底部弹出框回调
     * @param clickPosition 点击位置
     * @param isWeb 是否是具有webAlertTag参数的Action为URL触发的
     * @param webAlertTag isWeb为true时有效
     */
    public void onBottomActionSheetCallback(int clickPosition, boolean isWeb, String webAlertTag) {
        executeScript("lib.appAlert.onBottomActionSheetCallback(%s, %s, '%s');", clickPosition, isWeb, webAlertTag);
    }
}
