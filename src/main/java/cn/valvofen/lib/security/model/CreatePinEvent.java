/*
 * Describes the outcome of a PIN creation request: request and event IDs, an error code and
 * message, the PIN entered, and whether it resets an existing PIN. An all-field constructor builds
 * it in one step, and setters allow changes later.
 */
package cn.valvofen.lib.security.model;

import androidx.annotation.Keep;

/**
 * 创建PIN请求事件
 */
@Keep
public class CreatePinEvent {
    /**
     * 请求ID
     */
    private long requestId;
    /**
     * 请求事件ID
     */
    private long eventId;
    /**
     * 错误码
     */
    private String errorCode;
    /**
     * 错误消息
     */
    private String errorMsg;
    /**
     * PIN码
     */
    private String pin;
    /**
     * 是否重置PIN
     */
    private boolean resetPin;

    /**
     * Leaves both IDs at 0, the strings null and resetPin false.
     */
    public CreatePinEvent() {
    }

    public CreatePinEvent(long requestId, long eventId, String errorCode, String errorMsg, String pin, boolean resetPin) {
        this.requestId = requestId;
        this.eventId = eventId;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.pin = pin;
        this.resetPin = resetPin;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public long getEventId() {
        return eventId;
    }

    public String getPin() {
        return pin;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isResetPin() {
        return resetPin;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    public void setResetPin(boolean resetPin) {
        this.resetPin = resetPin;
    }

    @Override
    public String toString() {
        // The IDs and resetPin print unquoted; the error fields and pin print in single quotes.
        StringBuffer sb = new StringBuffer("CreatePinEvent{");
        sb.append("requestId=").append(requestId);
        sb.append(", eventId=").append(eventId);
        sb.append(", errorCode='").append(errorCode).append('\'');
        sb.append(", errorMsg='").append(errorMsg).append('\'');
        sb.append(", pin='").append(pin).append('\'');
        sb.append(", resetPin=").append(resetPin);
        sb.append('}');
        return sb.toString();
    }
}
