/*
 * Stand-in for MMKV's native library (libmmkv), which does not load on this host: a Robolectric
 * shadow of the native methods that the app's KVManager reaches. Values live in memory per store
 * and are written through to a properties file under the root directory given at initialize, so
 * that they outlive a restart of the app within a test. MMKV's own Java part stays the real one.
 */
package com.tencent.mmkv;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    private static final String DEFAULT_ID = "mmkv.default";
    private static String rootDir;
    private static final Map<Long, Store> stores = new HashMap<>();

    @RealObject
    private MMKV realMMKV;

    /** Forgets the open stores, as the end of the app's process does; the files stay. */
    @Resetter
    public static synchronized void reset() {
        stores.clear();
    }

    @Implementation
    protected static void jniInitialize(String rootDir, String cacheDir, int logLevel, boolean wantLogRedirect) {
        ShadowMMKV.rootDir = rootDir;
        new File(rootDir).mkdirs();
    }

    @Implementation
    protected static void setCallbackHandler(boolean logReDirecting, boolean hasCallback) {
    }

    /**
     * Mode and cryptKey are ignored: the real library uses them for multi-process access and
     * encryption, while here values stay unencrypted and the handle is the path's hash code, not a
     * native pointer.
     */
    @Implementation
    protected static synchronized long getDefaultMMKV(int mode, String cryptKey) {
        long handle = new File(rootDir, DEFAULT_ID).getAbsolutePath().hashCode();
        if (!stores.containsKey(handle)) {
            stores.put(handle, new Store(new File(rootDir, DEFAULT_ID)));
        }
        return handle;
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeBool(long handle, String key, boolean value) {
        return store(handle).put(key, String.valueOf(value));
    }

    @Implementation
    protected boolean decodeBool(long handle, String key, boolean defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Implementation
    protected boolean encodeInt(long handle, String key, int value) {
        return store(handle).put(key, String.valueOf(value));
    }

    @Implementation
    protected int decodeInt(long handle, String key, int defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : Integer.parseInt(value);
    }

    @Implementation
    protected boolean encodeLong(long handle, String key, long value) {
        return store(handle).put(key, String.valueOf(value));
    }

    @Implementation
    protected long decodeLong(long handle, String key, long defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : Long.parseLong(value);
    }

    @Implementation
    protected boolean encodeFloat(long handle, String key, float value) {
        return store(handle).put(key, String.valueOf(value));
    }

    @Implementation
    protected float decodeFloat(long handle, String key, float defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : Float.parseFloat(value);
    }

    @Implementation
    protected boolean encodeDouble(long handle, String key, double value) {
        return store(handle).put(key, String.valueOf(value));
    }

    @Implementation
    protected double decodeDouble(long handle, String key, double defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : Double.parseDouble(value);
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        if (value == null) {
            removeValueForKey(handle, key);
            return true;
        }
        return store(handle).put(key, value);
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        String value = store(handle).get(key);
        return value == null ? defaultValue : value;
    }

    @Implementation
    protected void removeValueForKey(long handle, String key) {
        store(handle).remove(key);
    }

    @Implementation
    protected void clearAll() {
        long handle = ReflectionHelpers.getField(realMMKV, "nativeHandle");
        store(handle).clear();
    }

    private static synchronized Store store(long handle) {
        Store store = stores.get(handle);
        if (store == null) {
            throw new IllegalStateException("MMKV store not open: " + handle);
        }
        return store;
    }

    private static class Store {
        private final File file;
        private final Properties values = new Properties();

        Store(File file) {
            this.file = file;
            if (file.exists()) {
                try (InputStream in = new FileInputStream(file)) {
                    values.load(in);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        synchronized String get(String key) {
            return values.getProperty(key);
        }

        synchronized boolean put(String key, String value) {
            values.setProperty(key, value);
            return save();
        }

        synchronized void remove(String key) {
            values.remove(key);
            save();
        }

        synchronized void clear() {
            values.clear();
            save();
        }

        /**
         * Each put, remove or clear rewrites the whole file as java.util.Properties text rather
         * than in MMKV's own file format; a failed write makes put answer false, with the value
         * already changed in memory.
         */
        private boolean save() {
            try (OutputStream out = new FileOutputStream(file)) {
                values.store(out, null);
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
}
