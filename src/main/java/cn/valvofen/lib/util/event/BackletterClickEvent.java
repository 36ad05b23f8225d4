/*
 * Holds the id of a click event together with a measured cost time in a mutable object with plain
 * getters and setters.
 */
package cn.valvofen.lib.util.event;

import androidx.annotation.Keep;

@Keep
public class BackletterClickEvent {
    private String eventId;
    /**
     * The unit of this time is not fixed here; it is whatever the creator passes in.
     */
    private long costTime;

    public BackletterClickEvent(String eventId, long costTime) {
        this.eventId = eventId;
        this.costTime = costTime;
    }

    public long getCostTime() {
        return costTime;
    }

    public String getEventId() {
        return eventId;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }
}
