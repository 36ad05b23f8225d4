/*
 * Returns the outcome of creating a calendar event to page script, passing success as a bare
 * boolean and the event ID as a quoted string.
 */
package cn.valvofen.lib.webview.core.jsmethod;

import cn.valvofen.lib.webview.component.jsmethod.SimpleJSMethod;

/**
 * 日历相关功能的JS方法
 */
public class CalendarJSMethod extends SimpleJSMethod {

    /**
     * 创建日历事件回调
     * @param success 是否成功
     * @param eventId 事件ID
     */
    public void onCreateCalendarEventCallback(boolean success, String eventId) {
        executeScript("lib.appCalendar.onCreateCalendarEventCallback(%s, '%s');", success, eventId);
    }
}
