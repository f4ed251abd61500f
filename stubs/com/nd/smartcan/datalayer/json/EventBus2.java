package com.nd.smartcan.datalayer.json;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.smartcan.datalayer.core.DataLayerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer class of the same name: sends a named data-layer event
 * (with its map of values as the "data" extra) as a local broadcast whose action is the name,
 * and hands it (its map as the message's obj) to the listeners added under that name.
 */
public final class EventBus2 {

    private static final EventBus2 INSTANCE = new EventBus2();

    private final Map<String, List<MessageCallback>> mListeners = new HashMap<String, List<MessageCallback>>();

    private EventBus2() {
    }

    public synchronized void addListener(String name, MessageCallback callback) {
        List<MessageCallback> list = mListeners.get(name);
        if (list == null) {
            list = new ArrayList<MessageCallback>();
            mListeners.put(name, list);
        }
        list.add(callback);
    }

    public static EventBus2 getInstance() {
        return INSTANCE;
    }

    public void dispatch(String name, Map<String, Object> data) {
        List<MessageCallback> listeners;
        synchronized (this) {
            listeners = mListeners.containsKey(name) ? new ArrayList<MessageCallback>(mListeners.get(name))
                    : new ArrayList<MessageCallback>();
        }
        for (MessageCallback callback : listeners) {
            Message message = Message.obtain();
            message.obj = data;
            callback.handle(message);
        }
        Context context = DataLayerManager.getInstance().getApplication();
        if (context == null) {
            return;
        }
        Intent intent = new Intent(name);
        intent.putExtra("data", data == null ? new HashMap<String, Object>() : new HashMap<String, Object>(data));
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
