/*
 * Carries the id of an event that asks for an H5 page to be reloaded.
 */
package cn.valvofen.lib.util.event;

/**
 *
 * 重加载H5页面的事件
 */
public class ReloadWebViewEvent {


    private String eventId;

    public ReloadWebViewEvent(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
