/*
 * Stand-in for the Logan file logger (com.dianping.logan), which no registry serves and whose
 * native writer does not run on this host. Written from the app's callers: entries are buffered by
 * w() and appended by f() to one plain-text file a day, named by that day's local midnight in
 * milliseconds, the name the app's log upload parses.
 */
package com.dianping.logan;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

public class Logan {
    private static final int FLUSH_SIZE = 16 * 1024;
    private static File dir;
    private static final StringBuilder buffer = new StringBuilder();
    private static long bufferDay;

    public static synchronized void init(File logDir) {
        dir = logDir;
        dir.mkdirs();
    }

    /**
     * @param type the entry's type, written before the text
     */
    public static synchronized void w(String log, int type) {
        if (dir == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long day = dayStart(now);
        if (day != bufferDay) {
            f();
            bufferDay = day;
        }
        buffer.append(now).append('\t').append(type).append('\t').append(log).append('\n');
        if (buffer.length() >= FLUSH_SIZE) {
            f();
        }
    }

    public static synchronized void f() {
        if (dir == null || buffer.length() == 0) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(bufferDay)), true)) {
            out.write(buffer.toString().getBytes(StandardCharsets.UTF_8));
            buffer.setLength(0);
        } catch (IOException e) {
            System.err.println("Logan: write failed: " + e);
        }
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
