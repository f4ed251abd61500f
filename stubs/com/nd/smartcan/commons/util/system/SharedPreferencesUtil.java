package com.nd.smartcan.commons.util.system;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stand-in for the maker's commons library class of the same name: a thin wrapper over one
 * SharedPreferences file.
 */
public class SharedPreferencesUtil {

    private static final String DEFAULT_NAME = "smartcan_shared_preferences";

    private final SharedPreferences mSp;

    public SharedPreferencesUtil(Context context) {
        this(context, DEFAULT_NAME);
    }

    public SharedPreferencesUtil(Context context, String name) {
        mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean putString(String key, String value) {
        return mSp.edit().putString(key, value).commit();
    }

    public void applyPutString(String key, String value) {
        mSp.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return mSp.getString(key, def);
    }

    public boolean putInt(String key, int value) {
        return mSp.edit().putInt(key, value).commit();
    }

    public int getInt(String key, int def) {
        return mSp.getInt(key, def);
    }

    public boolean putLong(String key, long value) {
        return mSp.edit().putLong(key, value).commit();
    }

    public long getLong(String key, long def) {
        return mSp.getLong(key, def);
    }

    public boolean contains(String key) {
        return mSp.contains(key);
    }

    public boolean clear() {
        return mSp.edit().clear().commit();
    }
}
