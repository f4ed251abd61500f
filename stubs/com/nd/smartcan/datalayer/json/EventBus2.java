package com.nd.smartcan.datalayer.json;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.smartcan.datalayer.core.DataLayerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer class of the same name: sends a named data-layer event
 * (with its map of values as the "data" extra) as a local broadcast whose action is the name.
 */
public final class EventBus2 {

    private static final EventBus2 INSTANCE = new EventBus2();

    private EventBus2() {
    }

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void dispatch(String name, Map<String, Object> data) {
        Context context = DataLayerManager.getInstance().getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(name);
        intent.putExtra("data", data == null ? new HashMap<String, Object>() : new HashMap<String, Object>(data));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
