package com.nd.hy.android.hermes.assist.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.nd.hy.android.hermes.assist.model.SettingInfo;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * Keeps the SettingInfo of each key (user and scope) in the app's preferences.
 */
public final class SettingStore {

    private SettingStore() {
    }

    private static SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences("setting_store", Context.MODE_PRIVATE);
    }

    /** The stored settings of the key, or null when none were saved. */
    public static SettingInfo get(String key) {
        String json = prefs().getString(key, null);
        return json == null ? null : new Gson().fromJson(json, SettingInfo.class);
    }

    public static void save(String key, SettingInfo info) {
        prefs().edit().putString(key, new Gson().toJson(info)).apply();
    }
}
