/*
 * Plain event object for a finished PDF upload: the source it came from, whether it succeeded, an
 * error message and the resulting URL.
 */
package cn.valvofen.lib.pdf.model;

import androidx.annotation.Keep;

/**
 * PDF上传的事件
 */
@Keep
public class PDFUploadEvent {

    /**
     * 事件来源
     */
    private long fromUUID;
    /**
     * 是否成功
     */
    private boolean success;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * PDF的URL
     */
    private String url;

    /**
     * Leaves fromUUID at 0, success false and both strings null until the setters run.
     */
    public PDFUploadEvent() {

    }

    /**
     * Arguments map in order to the source id, the success flag, the error message and the URL.
     */
    public PDFUploadEvent(long uuid, boolean success, String errorMsg, String url) {
        this.fromUUID = uuid;
        this.success = success;
        this.errorMsg = errorMsg;
        this.url = url;
    }

    /**
     * 获取错误消息
     */
    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * 获取事件来源
     */
    public long getFromUUID() {
        return fromUUID;
    }

    /**
     * 获取url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 判断是否成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * 设置错误消息
     */
    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    /**
     * 设置事件来源
     */
    public void setFromUUID(long fromUUID) {
        this.fromUUID = fromUUID;
    }

    /**
     * 设置是否成功
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * 设置url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Null strings print as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return new StringBuffer("PDFUploadEvent{")
                .append("fromUUID=").append(fromUUID)
                .append(", success=").append(success)
                .append(", errorMsg='").append(errorMsg).append('\'')
                .append(", url='").append(url).append('\'')
                .append('}').toString();
    }
}
