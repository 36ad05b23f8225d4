/*
 * Holds the outcome of a direct handwritten signature: a long fromUUID, a success flag, an error
 * message and a url, the last three being the same values
 * PDFJSMethod.onDirectHandwrittenSignCallback takes. It can be built in one call, or built empty
 * and filled through setters. @Keep stops the shrinker from removing or renaming the class and its
 * members.
 */
package cn.valvofen.lib.pdf.model;

import androidx.annotation.Keep;

/**
 * 直接手写签名事件
 *
 */
@Keep
public class DirectHandWrittenSignEvent {

    private long fromUUID;

    private boolean success;

    private String errorMsg;

    private String url;

    public DirectHandWrittenSignEvent() {
    }

    public DirectHandWrittenSignEvent(long fromUUID, boolean success, String errorMsg, String url) {
        this.fromUUID = fromUUID;
        this.success = success;
        this.errorMsg = errorMsg;
        this.url = url;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getFromUUID() {
        return fromUUID;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setFromUUID(long fromUUID) {
        this.fromUUID = fromUUID;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // The text lists all four fields in declaration order, and a null string prints as null.
        final StringBuffer sb = new StringBuffer("PDFUploadEvent{");
        sb.append("fromUUID=").append(fromUUID);
        sb.append(", success=").append(success);
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", url='").append(url).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
