/*
 * Loads a native library behind an atomic flag, so a call made during another load returns without
 * loading; finally always clears the flag.
 */
package loader;

import java.util.concurrent.atomic.AtomicBoolean;

public class NativeLibLoader {
    private static AtomicBoolean loading = new AtomicBoolean(false);

    public static void loadLibrary(String libName) {
        boolean current = loading.compareAndSet(false, true);
        if (current) {
            try {
                System.loadLibrary(libName);
            } finally {
                loading.set(false);
            }
        }
    }

}
