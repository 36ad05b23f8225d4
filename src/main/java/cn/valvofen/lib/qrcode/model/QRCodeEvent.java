/*
 * Carries one scan result over the EventBus. It holds the action type, the event id of the page
 * that started the scan, the scanned text and whether this was a safety scan. QRCodeJSMethod uses
 * targetEventId to pick out its own results, and safetyScan to choose the callback and the
 * encoding.
 */
package cn.valvofen.lib.qrcode.model;

public class QRCodeEvent {
    private int actionType;
    private long targetEventId;
    private String data;
    private boolean safetyScan;

    /**
     * Leaves the numbers at zero, data null and safetyScan false until the setters fill them.
     */
    public QRCodeEvent() {

    }

    public QRCodeEvent(int actionType, long targetEventId, String data, boolean safetyScan) {
        this.actionType = actionType;
        this.targetEventId = targetEventId;
        this.data = data;
        this.safetyScan = safetyScan;
    }

    public int getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    public long getTargetEventId() {
        return targetEventId;
    }

    public boolean isSafetyScan() {
        return safetyScan;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSafetyScan(boolean safetyScan) {
        this.safetyScan = safetyScan;
    }

    public void setTargetEventId(long targetEventId) {
        this.targetEventId = targetEventId;
    }

    /**
     * safetyScan is not included in the text.
     */
    @Override
    public String toString() {
        return "QRCodeEvent{" +
                "actionType=" + actionType +
                ", targetEventId=" + targetEventId +
                ", data='" + data + '\'' +
                '}';
    }
}
