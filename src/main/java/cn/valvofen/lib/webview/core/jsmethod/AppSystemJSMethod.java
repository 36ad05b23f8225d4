/*
 * Sends the results of two native system tasks back to page script as calls on lib.appSystem.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * APP系统相关的JS方法
 */
public class AppSystemJSMethod extends SimpleJSMethod {

    /**
     * 清除APP缓存成功
     * @param success 是否成功清除缓存
     * @param reason 清除缓存失败原因
     */
    public void onClearAppCacheCompleted(boolean success, String reason) {
        // success is written as the bare literal true or false, while reason is wrapped in single
        // quotes so it reaches script as a string.
        executeScript("lib.appSystem.onClearAppCacheCompleted(%s, '%s');", success, reason);
    }

    /**
     * 判断存储是否有权限完成
     * @param hasPermission 是否有权限
     */
    public void onCheckStoragePermissionCompleted(boolean hasPermission) {
        executeScript("lib.appSystem.onCheckStoragePermissionCompleted(%s);", hasPermission);
    }
}
