/*
 * Opens the device calendar's insert screen, prefilled from a CalendarEvent. Start and end strings
 * are parsed into dates first. The intent is then launched for a result with a fixed request code.
 * The callback is invoked only when setup fails before launch, and the outcome of the calendar
 * screen arrives in the activity's onActivityResult.
 */
package cn.valvofen.lib.util.CalendarEvent;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;

import cn.valvofen.lib.util.date.DateTimeUtils;
import cn.valvofen.lib.util.model.CalendarEvent;

import java.util.Date;

/**
 * @Description: 日历代办事件
 */
public class CalendarEventManager {

    /**
     * Request code for startActivityForResult; callers match it in onActivityResult to recognise
     * the calendar screen returning.
     */
    public final static int RESULT_CODE_CALENDAR_EVENT = 1005;

    /**
     * 添加日历事件
     *
     * @param activity
     * @param event
     */
    public static void createCalendarEvent(Activity activity, CalendarEvent event, CreateEventCallback callback) {
        // A null activity reports failure with an empty message; callback itself must be non-null
        // here.
        if (activity == null) {
            callback.onCreateEventCallback(false, "");
            return;
        }
        Date startDate = DateTimeUtils.string2Date(event.getStartDate());
        Date endDate = DateTimeUtils.string2Date(event.getEndDate());
        // Either date failing to parse aborts before any intent is built.
        if (startDate == null || endDate == null) {
            callback.onCreateEventCallback(false, "添加日历事件失败 [时间解析失败]"); return; }
        // Times are passed as epoch milliseconds, the time zone is fixed to Asia/Shanghai
        // regardless of device settings, and an alert reminder is requested.
        Intent intent = new
                Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())//日历开始时间。
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())//日历结束时间。
                .putExtra(CalendarContract.Events.TITLE, event.getTitle())//日历主题。
                .putExtra(CalendarContract.Events.DESCRIPTION, event.getNotes())//日历描述。
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY)//忙碌状态。
                .putExtra(CalendarContract.Events.HAS_ALARM, 1)//是否提醒。
                .putExtra(CalendarContract.Events.EVENT_TIMEZONE, "Asia/Shanghai")//设置时区为中国
                .putExtra(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        // Success is never reported through the callback; the result comes back via
        // onActivityResult.
        activity.startActivityForResult(intent, RESULT_CODE_CALENDAR_EVENT);
    }
}
