/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: a named key-value cache of objects of one type, kept as JSON in the
 * app's shared preferences so that it outlives the process.
 */
package com.nd.hy.android.commons.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class CacheStore<K, V> {

    private static final Gson GSON = new Gson();

    private final SharedPreferences prefs;
    private final Class<V> type;

    public CacheStore(Context context, String name, Class<V> type) {
        this.prefs = context.getSharedPreferences("cache_store_" + name, Context.MODE_PRIVATE);
        this.type = type;
    }

    public V get(K key) {
        String json = prefs.getString(String.valueOf(key), null);
        return json == null ? null : GSON.fromJson(json, type);
    }

    public void put(K key, V value) {
        prefs.edit().putString(String.valueOf(key), GSON.toJson(value)).apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
