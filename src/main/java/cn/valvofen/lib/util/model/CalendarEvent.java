/*
 * Mutable holder for a calendar entry's title, notes and start and end times, set and read through
 * plain accessors. The dates stay strings in the format named in the class comment, and nothing
 * here parses or checks them.
 */
package cn.valvofen.lib.util.model;

/**
 * 日历事件，日期格式 yyyy-MM-dd HH:mm:ss
 */
public class CalendarEvent {
    private String title;
    private String notes;
    private String startDate;
    private String endDate;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
