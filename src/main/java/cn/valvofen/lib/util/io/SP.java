/*
 * Wraps one named SharedPreferences file with a long-lived Editor. put, remove and clear only
 * stage changes on mEditor; they reach storage when commit(key, value) applies asynchronously or
 * synCommit commits synchronously. After either write the editor is replaced with a fresh one, so
 * each batch starts empty. Reads go straight to the SharedPreferences and do not see staged,
 * unwritten changes.
 */
package cn.valvofen.lib.util.io;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 封装SharedPreferences工具类
 *
 */

public class SP {

    private final SharedPreferences mSP;
    /**
     * Holds pending edits between writes and is reassigned after every apply or commit.
     */
    private SharedPreferences.Editor mEditor;

    @SuppressLint("CommitPrefEdits")
    public SP(Context context, String sharedPreferencesName, int mode) {
        mSP = context.getSharedPreferences(sharedPreferencesName, mode);
        // The editor is created up front so put, remove and clear can stage edits at once; the
        // lint warning about an uncommitted edit is suppressed because the write happens later.
        mEditor = mSP.edit();
    }

    private void apply() {
        mEditor.apply();
        mEditor = mSP.edit();
    }

    /**
     * Creates a new instance on every call, backed by a private file named after the package;
     * separate instances do not share staged edits.
     */
    public static SP getInstance(Context context) {
        return new SP(context, context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Staged only. For example, sp.clear().commit("a", 1) empties the file and then stores a,
     * because the editor applies clear before the puts.
     */
    public SP clear() {
        mEditor.clear();
        return this;
    }

    public void commit(String key, Object object) {
        put(key, object).apply();
    }

    public boolean contains(String key) {
        return mSP.contains(key);
    }

    public Map<String, ?> getAll() {
        return mSP.getAll();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mSP.getBoolean(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return mSP.getFloat(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return mSP.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return mSP.getLong(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return mSP.getString(key, defaultValue);
    }

    /**
     * Maps the value to a typed put. Byte widens to int; Short, Double and other types go to the
     * toString branch and are stored as strings; null stores a null string, which
     * SharedPreferences treats as removing the key.
     */
    public SP put(String key, Object object) {
        if (object == null) {
            mEditor.putString(key, null);
        } else if (object instanceof Boolean) {
            mEditor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer || object instanceof Byte) {
            mEditor.putInt(key, ((Number) object).intValue());
        } else if (object instanceof Long) {
            mEditor.putLong(key, (Long) object);
        } else if (object instanceof Float) {
            mEditor.putFloat(key, (Float) object);
        } else if (object instanceof String) {
            mEditor.putString(key, (String) object);
        } else {
            mEditor.putString(key, object.toString());
        }
        return this;
    }

    public SP remove(String key) {
        mEditor.remove(key);
        return this;
    }

    /**
     * Blocks until the write finishes, unlike commit(key, object), which applies in the
     * background.
     */
    public void synCommit(String key, Object object) {
        put(key, object).commit();
    }

    private void commit() {
        mEditor.commit();
        mEditor = mSP.edit();
    }

}
