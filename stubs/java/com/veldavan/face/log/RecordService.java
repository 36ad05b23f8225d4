/*
 * Stands in for the Aliyun face SDK's event recorder (com.veldavan.face.log, not served; its upload
 * to Aliyun's log service is the SDK's): each event goes to the device log, its level first, then
 * the key/value pairs.
 */
package com.veldavan.face.log;

import android.util.Log;

import java.util.Arrays;

public class RecordService {
    private static final RecordService INSTANCE = new RecordService();

    public static RecordService getInstance() {
        return INSTANCE;
    }

    public static String getStackTraceString(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public void recordEvent(int level, String event, String... params) {
        Log.i("RecordService", level + " " + event + " " + Arrays.toString(params));
    }
}
