// Stand-in for the WMRouter library, written from the app's callers.
package com.sankuai.waimai.router.components;

import android.util.Log;

import com.sankuai.waimai.router.core.Debugger;

import java.util.IllegalFormatException;

/**
 * Writes to android.util.Log while logging is enabled. Throwables are always passed on to
 * {@link #handleError}.
 */
public class DefaultLogger implements Debugger.Logger {

    private static final String TAG = "WMRouter";

    @Override
    public void i(String msg, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.i(TAG, format(msg, args));
        }
    }

    @Override
    public void w(String msg, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.w(TAG, format(msg, args));
        }
    }

    @Override
    public void e(String msg, Object... args) {
        if (Debugger.isEnableLog()) {
            Log.e(TAG, format(msg, args));
        }
    }

    @Override
    public void e(Throwable t) {
        if (Debugger.isEnableLog()) {
            Log.e(TAG, "", t);
        }
        handleError(t);
    }

    /** What to do about an error beyond logging it: in debug mode it is thrown. */
    protected void handleError(Throwable t) {
        if (Debugger.isEnableDebug()) {
            throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
        }
    }

    private static String format(String msg, Object... args) {
        if (msg == null || args == null || args.length == 0) {
            return String.valueOf(msg);
        }
        try {
            return String.format(msg, args);
        } catch (IllegalFormatException e) {
            return msg;
        }
    }
}
