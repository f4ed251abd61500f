/*
 * Wraps one private SharedPreferences file, opened with mode 0, which is MODE_PRIVATE, for reading
 * and writing strings, ints and longs. A single editor created in the constructor is reused by
 * every write. Each put commits synchronously and returns the commit result.
 */
package com.nd.smartcan.commons.util.device;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private SharedPreferences preferences;
    private final String preferenceName = "sp_usercenter";
    /**
     * Reused by every write; each put is committed at once, so no change waits for a later call.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore(Context context) {
        preferences = context.getSharedPreferences(preferenceName, 0);
        editor = preferences.edit();
    }

    public PreferenceStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, 0);
        this.editor = preferences.edit();
    }

    /**
     * The commit result is dropped here, unlike the put methods, so callers cannot tell whether
     * clearing succeeded.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    /**
     * Reads go straight to the preferences object and return defaultValue when the key is absent.
     */
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public boolean putLong(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }
}
