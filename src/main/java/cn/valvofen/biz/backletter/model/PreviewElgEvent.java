/*
 * Carries two values about a preview, a request id and a close-type code, set either through the
 * two-argument constructor or the setters; toString prints both.
 */
package cn.valvofen.biz.backletter.model;

import androidx.annotation.Keep;

/**
 * 保函查看
 *
 */
@Keep
public class PreviewElgEvent {

    private long requestId;

    /**
     * A plain int code that is 0 when built with the no-arg constructor.
     */
    private int previewCloseType;

    public PreviewElgEvent() {
    }

    public int getPreviewCloseType() {
        return previewCloseType;
    }

    public long getRequestId() {
        return requestId;
    }

    public void setPreviewCloseType(int previewCloseType) {
        this.previewCloseType = previewCloseType;
    }

    public void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("PreviewElgEvent{");
        sb.append("requestId=").append(requestId);
        sb.append(", previewCloseType=").append(previewCloseType);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Sets both fields at once; super() only runs Object's constructor.
     */
    public PreviewElgEvent(
            long requestId,
            int previewCloseType) {
        super();
        this.requestId = requestId;
        this.previewCloseType = previewCloseType;
    }
}
