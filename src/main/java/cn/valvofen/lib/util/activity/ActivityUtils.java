/*
 * Unwraps a weak reference, giving null when the reference is null or its referent was collected.
 */
package cn.valvofen.lib.util.activity;

import java.lang.ref.WeakReference;

public class ActivityUtils {
    public static <T> T getActivity(final WeakReference<T> weakReference) {
        return weakReference != null ? weakReference.get() : null;
    }
}
