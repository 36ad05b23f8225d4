/*
 * Reports calendar-event creation outcome as a flag plus error text.
 */
package cn.valvofen.lib.util.CalendarEvent;

/**
 * @Description: 添加日历事件回调
 */
public interface CreateEventCallback {

    void onCreateEventCallback(boolean success, String error);

}
