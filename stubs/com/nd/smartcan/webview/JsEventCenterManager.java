package com.nd.smartcan.webview;

import com.nd.smartcan.frame.event.IComponentContext;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the maker's web-view library event centre: events sent to web pages are handed to
 * the listeners that open web views register (type "http").
 */
public final class JsEventCenterManager {

    public interface IJsEventListener {
        void onEvent(IComponentContext context, String event, Map param);
    }

    private static final JsEventCenterManager INSTANCE = new JsEventCenterManager();

    private final List<IJsEventListener> mListeners = new CopyOnWriteArrayList<IJsEventListener>();

    private JsEventCenterManager() {
    }

    public static JsEventCenterManager getInstance() {
        return INSTANCE;
    }

    public void addListener(IJsEventListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(IJsEventListener listener) {
        mListeners.remove(listener);
    }

    public void triggerEvent(IComponentContext context, String event, Map param) {
        for (IJsEventListener listener : mListeners) {
            listener.onEvent(context, event, param);
        }
    }

    public String getType() {
        return "http";
    }
}
