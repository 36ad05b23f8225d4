/*
 * Reports whether the calling thread is the main thread by comparing its Looper with the main
 * Looper. A thread without a Looper gives false.
 */
package cn.valvofen.lib.util.utils;

import android.os.Looper;

public class ThreadUtils {
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }
}
