/*
 * Stand-in for TalkingData's analytics SDK (TCAgent, a vendor jar no registry serves), with the
 * analytics service kept plain: from init on, what the app reports (its init, settings, page
 * starts and ends, events) is kept in order in RECORDS, where the host reads what reached the
 * service; before init the SDK drops reports, as it has no app id to send them under.
 */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCAgent {
    public static boolean LOG_ON;
    /** "init <appId> <channel>", "reportUncaughtExceptions <b>", "pageStart <page>", "pageEnd <page>", "event <id> <label> <params>" */
    public static final List<String> RECORDS = new CopyOnWriteArrayList<>();
    private static String appId;

    public static void init(Context context, String appId, String channelId) {
        TCAgent.appId = appId;
        record("init " + appId + " " + channelId);
    }

    public static void setReportUncaughtExceptions(boolean report) {
        record("reportUncaughtExceptions " + report);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd " + pageName);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> params) {
        record("event " + eventId + " " + label + " " + params);
    }

    private static void record(String entry) {
        if (appId == null) {
            return;
        }
        RECORDS.add(entry);
        if (LOG_ON) {
            Log.d("TCAgent", entry);
        }
    }
}
