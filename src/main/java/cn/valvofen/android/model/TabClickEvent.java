/*
 * Event for a tab click, carrying the tab's type string and an event id.
 */
package cn.valvofen.android.model;

public class TabClickEvent {

    private String tabType;
    private long eventId;

    /**
     * Takes the id first and the type second; both can be changed later through the setters.
     */
    public TabClickEvent(long eventId, String tabType) {
        this.eventId = eventId;
        this.tabType = tabType;
    }

    public long getEventId() {
        return eventId;
    }

    public String getTabType() {
        return tabType;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setTabType(String tabType) {
        this.tabType = tabType;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("TabClickEvent{");
        sb.append("tabType=").append(tabType);
        sb.append(", eventId=").append(eventId);
        sb.append('}');
        return sb.toString();
    }
}
