/*
 * Formats, parses and compares dates, and keeps an estimate of server time.
 * updateLocalTimeFromServer stores a parsed server timestamp together with the
 * SystemClock.elapsedRealtime reading taken at that moment, and currentRealTimeMillis adds the
 * time elapsed since then. daysBetween and getLeftTime read that estimate, while the other helpers
 * use the device clock or the time they are given. Formatting and calendar fields follow the
 * default time zone, which updateLocalTimeFromServer changes for the whole process. Each call
 * builds its own SimpleDateFormat.
 */
package cn.valvofen.lib.util.date;

import android.os.SystemClock;
import android.text.format.DateUtils;

import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeUtils {

    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String DATE_FORMAT_MONTH_DATE = "MM月dd日";
    public static final String DATE_FORMAT_YEAR_MONTH_DATE = "yyyy年MM月dd日";
    public static final String DATE_FORMAT_HOUR_MINUTES_SECONEDS = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_FORMAT_HOUR_MINUTES_SECONEDS_MS = "yyyy-MM-dd HH:mm:ss.SSS";
    public static final String DATE_FORMAT3 = "yyyyMMdd";

    /**
     * serverTime and elapsedRealtime are written together, only when a server date parses; zero
     * means no server time has been recorded yet.
     */
    private static long serverTime;
    private static long elapsedRealtime;

    /**
     * 当前服务器时间
     */
    public static long currentRealTimeMillis() {
        // Measures the gap with elapsedRealtime, so changing the device wall clock does not shift
        // the result. For example, a server time of 1,000,000 recorded at elapsed 5,000 gives
        // 1,003,000 when elapsed reads 8,000.
        if (serverTime != 0 && elapsedRealtime != 0) {
            long realTime = SystemClock.elapsedRealtime() - elapsedRealtime;
            return serverTime + realTime;
        } else {
            return System.currentTimeMillis();
        }
    }

    public static int daysBetween(long futherTime) throws ParseException {
        long nowTime = currentRealTimeMillis();
        // Counts fractional days from the server-time estimate and rounds them up. A target 36
        // hours ahead gives 1.5, which becomes 2; one 12 hours past gives -0.5, which becomes 0.
        float between_days = (futherTime - nowTime) / 1000F / (3600 * 24);
        int days = (int) Math.ceil(between_days);
        return days;
    }

    //获取指定日期的前days天或后days天
    public static Date getBeforeOrAfterDate(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // A negative days value moves backward, and Calendar carries the change across month and
        // year ends.
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTime();
    }

    public static String getBeforeTimeStr(Date date) {
        String result = "";
        long now_time = new Date().getTime();
        long last_time = date.getTime();
        // Whole seconds between now on the device clock and the given date.
        long period = (now_time - last_time) / 1000;
        final String CALP_STR = "前";
        // Each test is strict, so exactly 3600 seconds fails the hour branch and becomes "60分钟前".
        // Anything of 60 seconds or less, future dates included, shows "1分钟前", and over 30 days
        // shows the full locale date.
        if (period > 30 * 24 * 60 * 60) {
            result = DateFormat.getDateInstance(DateFormat.FULL).format(date.getTime());
        } else if (period > 24 * 60 * 60) {
            result = (int) (period / (24 * 60 * 60)) + "天" + CALP_STR;
        } else if (period > 60 * 60) {
            result = (int) (period / (60 * 60)) + "小时" + CALP_STR;
        } else if (period > 60) {
            result = (int) (period / (60)) + "分钟" + CALP_STR;
        } else {
            result = 1 + "分钟" + CALP_STR;
        }
        return result;
    }

    public static Calendar getCalByStr(String dateStr) {
        Calendar cal = Calendar.getInstance();
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date;
        try {
            // If parsing fails, the calendar still holds the current time and is returned as is.
            date = sdf.parse(dateStr);
            cal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    public static String getDate(long ms) {
        return getDate(ms, DATE_FORMAT);
    }

    public static Date getDate2(long ms) {
        Date date = null;
        SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT);
        try {
            // Formats to yyyy-MM-dd and parses back, which drops the time of day and gives
            // midnight in the default zone. Returns null if parsing fails.
            date = sd.parse(getDate(ms, DATE_FORMAT));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String getDate(long ms, String pattern) {
        SimpleDateFormat sd = new SimpleDateFormat(pattern);
        Date date = new Date(ms);
        return sd.format(date);
    }

    public static String getDate3(long ms) {
        return getDate(ms, DATE_FORMAT3);
    }

    public static String getDateString(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        String result = sdf.format(date);
        return result;
    }

    public static String getDifMillisecond(long beginTime) {
        // Both difference helpers use the device clock, and getDifSecond truncates to whole
        // seconds.
        return String.format("%sms", System.currentTimeMillis() - beginTime);
    }

    public static String getDifSecond(long beginTime) {
        return String.format("%ss", (System.currentTimeMillis() - beginTime) / 1000);
    }

    /**
     * 获取剩余多久
     */
    public static String getLeftTime(long endTime) {
        Date now = new Date(currentRealTimeMillis());
        Date end = new Date(endTime);
        // An end time already passed gives null.
        if (end.before(now)) {
            return null;
        }
        long msDif = end.getTime() - now.getTime();
        // Any remainder after whole days counts as one more day, and the remainder's hours are
        // rounded up too. For example, 1 day 2 hours gives "最后2天"; 5 hours 10 minutes gives
        // leftDays 1 and leftHours 6, so "最后6小时"; exactly one day leaves leftHours 0, so null.
        long left = msDif % DateUtils.DAY_IN_MILLIS;
        long leftDays = msDif / DateUtils.DAY_IN_MILLIS;
        if (left != 0) {
            leftDays += 1;
        }
        long leftHours = left % DateUtils.HOUR_IN_MILLIS == 0 ?
                left / DateUtils.HOUR_IN_MILLIS : left / DateUtils.HOUR_IN_MILLIS + 1;
        if (leftDays > 1) {
            return String.format("最后%s天", leftDays);
        } else if (leftHours != 0) {
            return String.format("最后%s小时", leftHours);
        } else {
            return null;
        }
    }

    public static String getMonthDate(long ms) {
        return getDate(ms, DATE_FORMAT_MONTH_DATE);
    }

    /**
     * 获取周，周一为0,周日为6
     */
    public static int getWeek(long dateTime) {
        Calendar calendar = Calendar.getInstance();
        // Values below 10^12 are taken as seconds and scaled to milliseconds.
        if (dateTime < 1000000000000L) {
            // if timestamp given in seconds, convert to millis
            dateTime *= 1000;
        }
        calendar.setTimeInMillis(dateTime);
        int dayForWeek = 0;
        // Calendar numbers Sunday as 1 and Monday as 2, so this maps Monday to 0 through Sunday to
        // 6.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            dayForWeek = 6;
        } else {
            dayForWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        }
        return dayForWeek;
    }

    public static String getWeek2(long ms) {
        String tips = "";
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(ms);
        calendar.setTime(date);
        // DAY_OF_WEEK is always 1 to 7, so exactly one branch adds a weekday name.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            tips += "星期日";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 2) {
            tips += "星期一";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 3) {
            tips += "星期二";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 4) {
            tips += "星期三";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 5) {
            tips += "星期四";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 6) {
            tips += "星期五";
        } else if (calendar.get(Calendar.DAY_OF_WEEK) == 7) {
            tips += "星期六";
        }
        return tips;
    }

    /**
     * Compares calendar dates in the default zone, not a 24-hour window: 23:59 and 00:01 on the
     * next day give false.
     */
    public static boolean isTheSameDate(long ts1, long ts2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(ts1);
        int year1 = c1.get(Calendar.YEAR);
        int month1 = c1.get(Calendar.MONTH);
        int day1 = c1.get(Calendar.DAY_OF_MONTH);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(ts2);
        int year2 = c2.get(Calendar.YEAR);
        int month2 = c2.get(Calendar.MONTH);
        int day2 = c2.get(Calendar.DAY_OF_MONTH);
        return year1 == year2 && month1 == month2 && day1 == day2;
    }

    /**
     * 秒数转时间，格式为01:01:01
     */
    public static String secToTime(long second) {
        StringBuilder sb = new StringBuilder();
        // Hours are not capped at 24. For example, 3661 gives "01:01:01" and 360000 gives
        // "100:00:00".
        long hour = second / 3600;
        if (hour < 10) {
            sb.append("0");
        }
        sb.append(hour);
        sb.append(":");
        second %= 3600;
        long minute = second / 60;
        if (minute < 10) {
            sb.append("0");
        }
        sb.append(minute);
        sb.append(":");
        long secondRest = second % 60;
        if (secondRest < 10) {
            sb.append("0");
        }
        sb.append(secondRest);
        String result = sb.toString();
        //最后清空sb数据
        sb.setLength(0);
        return result;
    }

    public static Date string2Date(String string) {
        Date date = null;
        SimpleDateFormat sd = new SimpleDateFormat(DATE_FORMAT_HOUR_MINUTES_SECONEDS);
        try {
            // Returns null if the text does not match yyyy-MM-dd HH:mm:ss.
            date = sd.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * date：Tue, 01 Dec 2015 03:37:48 GMT
     * EEE, dd MMM yyyy HH:mm:ss z
     */
    public static void updateLocalTimeFromServer(String date) {
        if (TextUtils.isEmpty(date)) {
            return;
        }
        // Locale.ENGLISH lets English day and month names parse whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        TimeZone zone = TimeZone.getTimeZone("GMT+8");
        // The process-wide default zone changes before parsing, even if parsing then fails. Every
        // later Calendar and SimpleDateFormat that uses the default zone is affected.
        TimeZone.setDefault(zone);
        try {
            Date d = sdf.parse(date);
            serverTime = d.getTime();
            // The elapsed reading is taken right after parsing so the pair describes the same
            // moment.
            elapsedRealtime = SystemClock.elapsedRealtime();
            LOG.debug("更新服务端时间，serverTime:" + serverTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //date类型时间增加N年
    public static Date yearAddNum(Date date, int num) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.add clamps the day when needed, so 29 February plus one year gives 28 February.
        cal.add(Calendar.YEAR, num);
        return cal.getTime();
    }
}
