/*
 * Stand-in for the message codec's log helper (not served), which app.message logs failures with:
 * Android's log.
 */
package util;

import android.util.Log;

public class Logs {
    public static void error(Throwable t) {
        Log.e("Logs", String.valueOf(t.getMessage()), t);
    }
}
