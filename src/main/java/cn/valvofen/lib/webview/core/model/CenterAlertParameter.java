/*
 * Carries the settings of a centred alert: an identifier, a title, content text and the labels of
 * its confirm and cancel buttons. It is a plain mutable holder with a getter and setter for each
 * field and no validation, so any field may be null when read. toString lists all five fields and
 * quotes each value.
 */
package cn.valvofen.lib.webview.core.model;

import androidx.annotation.Keep;

/**
 * 中心弹窗参数.
 *
 */
@Keep
public class CenterAlertParameter {

    /**
     * alert传入唯一标识.
     */
    private String alertId;

    /**
     * 取消按钮.
     */
    private String cancelBtn;

    /**
     * 确认按钮.
     */
    private String confirmBtn;

    /**
     * 提示内容.
     */
    private String content;

    /**
     * 标题.
     */
    private String title;

    public String getAlertId() {
        return alertId;
    }

    public String getCancelBtn() {
        return cancelBtn;
    }

    public String getConfirmBtn() {
        return confirmBtn;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public void setAlertId(String alertId) {
        this.alertId = alertId;
    }

    public void setCancelBtn(String cancelBtn) {
        this.cancelBtn = cancelBtn;
    }

    public void setConfirmBtn(String confirmBtn) {
        this.confirmBtn = confirmBtn;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // A null field prints as the word null inside the quotes, so a title that was never set
        // shows as title='null'.
        StringBuffer sb = new StringBuffer("CenterAlertParameter{");
        sb.append("alertId='").append(alertId).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", confirmBtn='").append(confirmBtn).append('\'');
        sb.append(", cancelBtn='").append(cancelBtn).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
