/*
 * Holds the page's actionType. As a primitive int, it is 0 when the page omits it.
 */
package cn.valvofen.lib.qrcode.model;

import androidx.annotation.Keep;

/**
 * 扫一扫JS参数
 */
@Keep
public class ScanJSParameter {

    /**
     * 操作类型，随扫描事件发回页面
     */
    private int actionType;

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }
}
