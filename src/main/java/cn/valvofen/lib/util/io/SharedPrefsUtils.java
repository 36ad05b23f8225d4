/*
 * Static helpers that read and write single values in the context's default SharedPreferences.
 * Each getter falls back to its default when no preferences object is returned. Each setter writes
 * one key with a synchronous Editor.commit and returns its success, or false when no preferences
 * are available. No state is held between calls, and the preferences are looked up again on every
 * call.
 */
package cn.valvofen.lib.util.io;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class SharedPrefsUtils {
    /**
     * The private constructor prevents instantiation, so the class is used only through its static
     * helpers.
     */
    private SharedPrefsUtils() {

    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        // The default preferences file is shared by all code that uses the same context's
        // defaults, so keys here live alongside those written elsewhere through PreferenceManager.
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            return preference.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            return preference.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    public static int getInteger(Context context, String key, int defaultValue) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            return preference.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            return preference.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Unlike the other getters there is no default parameter; an absent key returns null.
     */
    public static String getString(Context context, String key) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            return preference.getString(key, null);
        }
        return null;
    }

    public static boolean setBoolean(Context context, String key, boolean value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean(key, value);
            // commit blocks the calling thread until the write finishes, and its boolean result is
            // passed straight back to the caller.
            return editor.commit();
        }
        return false;
    }

    public static boolean setFloat(Context context, String key, float value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putFloat(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setInteger(Context context, String key, int value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setLong(Context context, String key, long value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (null != preference) {
            SharedPreferences.Editor editor = preference.edit();
            editor.putLong(key, value);
            return editor.commit();
        }
        return false;
    }

    public static boolean setString(Context context, String key, String value) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);

        // Only setString rejects a null or empty key, returning false without writing; the other
        // setters pass any key through.
        if (null == preference || TextUtils.isEmpty(key)) {
            return false;
        }

        SharedPreferences.Editor editor = preference.edit();
        // A null value is stored through putString, which removes the key.
        editor.putString(key, value);

        return editor.commit();
    }
}
