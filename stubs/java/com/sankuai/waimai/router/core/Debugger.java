// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.core;

import com.sankuai.waimai.router.components.DefaultLogger;

/**
 * Router logging switches and the logger messages go to. Errors reach the logger even with
 * logging off, so it can still handle them.
 */
public class Debugger {

    /** Receives the router's log messages; messages are String.format patterns. */
    public interface Logger {
        void i(String msg, Object... args);

        void w(String msg, Object... args);

        void e(String msg, Object... args);

        void e(Throwable t);
    }

    private static volatile Logger sLogger = new DefaultLogger();
    private static volatile boolean sEnableLog;
    private static volatile boolean sEnableDebug;

    /** Sets the logger; null turns router logging off entirely. */
    public static void setLogger(Logger logger) {
        sLogger = logger;
    }

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static void setEnableDebug(boolean enable) {
        sEnableDebug = enable;
    }

    public static boolean isEnableLog() {
        return sEnableLog;
    }

    public static boolean isEnableDebug() {
        return sEnableDebug;
    }

    public static void i(String msg, Object... args) {
        Logger logger = sLogger;
        if (logger != null && sEnableLog) {
            logger.i(msg, args);
        }
    }

    public static void w(String msg, Object... args) {
        Logger logger = sLogger;
        if (logger != null && sEnableLog) {
            logger.w(msg, args);
        }
    }

    public static void e(String msg, Object... args) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.e(msg, args);
        }
    }

    public static void e(Throwable t) {
        Logger logger = sLogger;
        if (logger != null) {
            logger.e(t);
        }
    }
}
