/*
 * Plain value object that pairs an event id with either a back-button click or a right-button
 * click and its text, with getters, setters and a toString for logging.
 */
package cn.valvofen.lib.webview.component.model;

public class NavbarJSMethodEvent {

    /** 事件循环ID */
    private long eventId;

    /** 头部导航栏返回键 */
    private boolean backClick = false;

    /** 头部导航栏右键 */
    private boolean rightClick = false;

    /** Javascript传递的右键Text信息 */
    private String rightText;

    /**
     * Leaves eventId at 0, both flags false and rightText null.
     */
    public NavbarJSMethodEvent() {

    }

    /**
     * Back-click form: rightClick keeps its false default and rightText stays null.
     */
    public NavbarJSMethodEvent(final long eventId, final boolean backClick) {

        this.eventId = eventId;
        this.backClick = backClick;
    }

    /**
     * Right-click form: backClick keeps its false default.
     */
    public NavbarJSMethodEvent(final long eventId, final boolean rightClick,
                               final String rightText) {

        this.eventId = eventId;
        this.rightClick = rightClick;
        this.rightText = rightText;
    }

    public long getEventId() {

        return eventId;
    }

    public String getRightText() {

        return rightText;
    }

    public boolean isBackClick() {

        return backClick;
    }

    public boolean isRightClick() {

        return rightClick;
    }

    public void setBackClick(boolean backClick) {

        this.backClick = backClick;
    }

    public void setEventId(long eventId) {

        this.eventId = eventId;
    }

    public void setRightClick(boolean rightClick) {

        this.rightClick = rightClick;
    }

    public void setRightText(String rightText) {

        this.rightText = rightText;
    }

    @Override
    public String toString() {

        // rightText is wrapped in quotes even when it is null, which prints as 'null'.
        final StringBuffer sb = new StringBuffer("NavbarJSMethodEvent{");
        sb.append("eventId=").append(eventId);
        sb.append(", backClick=").append(backClick);
        sb.append(", rightClick=").append(rightClick);
        sb.append(", rightText='").append(rightText).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
