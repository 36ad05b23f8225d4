/*
 * Wraps MMKV's default instance behind static typed getters and setters, each of which logs the
 * key, the value and, for writes, the success flag through LOG under Module.KV. Every accessor
 * first calls checkInit, so callers may skip initialize: the first access then initializes MMKV
 * lazily from ContextFactory's context. The static initialized flag is the only shared state.
 * initialize sets it and may also be called directly with a context before any access.
 */
package cn.valvofen.lib.util.io;

import android.content.Context;

import cn.valvofen.lib.util.context.ContextFactory;
import cn.valvofen.lib.util.log.LOG;
import cn.valvofen.lib.util.model.Module;

import com.tencent.mmkv.MMKV;

/**
 * KV 存储的封装，目前采用的是腾讯开源的 MMKV。为增加{@link LOG}打印日志输出功能，重新进行了封装。<br>
 *
 */
public class KVManager {

    /**
     * Set by initialize and read by checkInit so MMKV is initialized only once; nothing here
     * resets it to false.
     */
    private static boolean initialized;

    /**
     * Lazy initialization that asks ContextFactory for a context and initializes only if one is
     * returned; with a null context the flag stays false and the next access tries again.
     */
    private static void checkInit() {
        if (!initialized) {
            Context context = ContextFactory.getContext();
            if (context != null) {
                initialize(context);
            }
        }
    }

    /**
     * Logs before checkInit, so the call is recorded even when initialization has not happened
     * yet.
     */
    public static void clearAll() {
        LOG.info(Module.KV, "clearAll");
        checkInit();
        MMKV.defaultMMKV().clearAll();
    }

    /**
     * A missing key reads as false; use the two-argument overload to choose another default.
     */
    public static boolean getBoolean(String key) {
        checkInit();
        boolean value = MMKV.defaultMMKV().decodeBool(key, false);
        LOG.info(Module.KV, "getBoolean, key = %s, value = %s", key, value);
        return value;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        checkInit();
        boolean value = MMKV.defaultMMKV().decodeBool(key, defaultValue);
        LOG.info(Module.KV, "getBoolean, key = %s, value = %s", key, value);
        return value;
    }

    /**
     * Like getFloat, getInt and getLong, this returns zero for an absent key, so a stored zero and
     * a missing key look the same to callers.
     */
    public static double getDouble(String key) {
        checkInit();
        double value = MMKV.defaultMMKV().decodeDouble(key, 0.0);
        LOG.info(Module.KV, "getDouble, key = %s, value = %s", key, value);
        return value;
    }

    public static float getFloat(String key) {
        checkInit();
        float value = MMKV.defaultMMKV().decodeFloat(key, 0.0f);
        LOG.info(Module.KV, "getFloat, key = %s, value = %s", key, value);
        return value;
    }

    public static int getInt(String key) {
        checkInit();
        int value = MMKV.defaultMMKV().decodeInt(key, 0);
        LOG.info(Module.KV, "getInt, key = %s, value = %s", key, value);
        return value;
    }

    public static long getLong(String key) {
        checkInit();
        long value = MMKV.defaultMMKV().decodeLong(key, 0L);
        LOG.info(Module.KV, "getLong, key = %s, value = %s", key, value);
        return value;
    }

    /**
     * An absent key yields an empty string rather than null.
     */
    public static String getString(String key) {
        checkInit();
        String value = MMKV.defaultMMKV().decodeString(key, "");
        LOG.info(Module.KV, "getString, key = %s, value = %s", key, value);
        return value;
    }

    /**
     * Sets the flag before calling MMKV.initialize, so later checkInit calls skip the
     * ContextFactory lookup.
     */
    public static void initialize(Context context) {
        LOG.info(Module.KV, "initialize");
        initialized = true;
        MMKV.initialize(context);
    }

    /**
     * Each put returns MMKV's encode result unchanged; the stored value itself is written to the
     * log as well.
     */
    public static boolean putBoolean(String key, boolean value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putBoolean, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    public static boolean putDouble(String key, double value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putDouble, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    public static boolean putFloat(String key, float value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putFloat, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    public static boolean putInt(String key, int value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putInt, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    public static boolean putLong(String key, long value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putLong, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    public static boolean putString(String key, String value) {
        checkInit();
        boolean success = MMKV.defaultMMKV().encode(key, value);
        LOG.info(Module.KV, "putString, key = %s, value = %s, success = %s", key, value, success);
        return success;
    }

    /**
     * As in clearAll, the log line comes before checkInit.
     */
    public static void removeKey(String key) {
        LOG.info(Module.KV, "removeKey, key = %s", key);
        checkInit();
        MMKV.defaultMMKV().removeValueForKey(key);
    }

}
