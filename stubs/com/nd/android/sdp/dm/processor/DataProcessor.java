// Stand-in for the maker's download-manager library (com.nd.android.sdp.dm.processor), not in this
// project: keeps the record of each download (file, state, sizes) by URL in the app's shared
// preferences, so that it outlives the process.
package com.nd.android.sdp.dm.processor;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class DataProcessor {

    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;
    public static final int STATE_ERROR = 4;

    private static DataProcessor sInstance;

    private Context app;
    private SharedPreferences prefs;

    /** The processor that the manager was set up with, or a plain one, on the app's preferences. */
    public static synchronized DataProcessor get(Context context) {
        if (sInstance == null) {
            sInstance = new DataProcessor();
        }
        if (sInstance.app != context.getApplicationContext()) {
            use(context, sInstance);
        }
        return sInstance;
    }

    public static synchronized void use(Context context, DataProcessor processor) {
        processor.app = context.getApplicationContext();
        processor.prefs = processor.app.getSharedPreferences("sdp_download_manager", Context.MODE_PRIVATE);
        sInstance = processor;
    }

    public synchronized void save(String url, String filePath, int state, long currentSize, long totalSize) {
        try {
            JSONObject o = new JSONObject();
            o.put("path", filePath);
            o.put("state", state);
            o.put("current", currentSize);
            o.put("total", totalSize);
            prefs.edit().putString(url, o.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The record of url, or null: {"path", "state", "current", "total"}. */
    public synchronized JSONObject query(String url) {
        String s = prefs.getString(url, null);
        try {
            return s == null ? null : new JSONObject(s);
        } catch (JSONException e) {
            return null;
        }
    }

    public synchronized void delete(String url) {
        prefs.edit().remove(url).commit();
    }
}
