/*
 * Receives events from the native event center and passes them on to the JS side through
 * registered EventForwarder objects. init creates the shared instance with a dispatcher, and
 * getInstance returns null until init has run. Forwarders add and remove themselves on a
 * copy-on-write list. triggerEvent drops invalid events and events from React components,
 * serializes the params map to a JSON string, and hands the event name and that string to every
 * forwarder through dispatch.
 */
package com.nd.android.react.wrapper.core.a;

import android.text.TextUtils;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;
import com.nd.smartcan.frame.event.IComponentContext;
import com.nd.smartcan.frame.event.IEventCenterManager;
import com.nd.smartcan.frame.event.IEventDispatcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 接收事件中心的事件并分发至Js层
 */
public class EventCenter implements IEventCenterManager {

    private IEventDispatcher dispatcher;

    /**
     * Copy-on-write, so dispatch loops over a snapshot and a forwarder added or removed during a
     * dispatch does not disturb it. Duplicates are allowed, so a forwarder added twice receives
     * each event twice.
     */
    private List<EventForwarder> listeners = new CopyOnWriteArrayList<>();

    private static EventCenter instance;

    private EventCenter(IEventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Each call replaces the shared instance with one that has an empty listener list, so
     * forwarders added to an earlier instance get no events through getInstance() afterwards.
     */
    public static EventCenter init(IEventDispatcher dispatcher) {
        instance = new EventCenter(dispatcher);
        return instance;
    }

    public static EventCenter getInstance() {
        return instance;
    }

    public void addListener(EventForwarder forwarder) {
        listeners.add(forwarder);
    }

    @Override
    public void triggerEvent(IComponentContext context, String event, Map params) {
        // context为空或事件为空, 直接丢弃
        if (context == null || TextUtils.isEmpty(event)) {
            Logger.w(getClass(), "triggerEvent param is illegal: " + (context == null
                    ? "componentContext is null" :
                    TextUtils.isEmpty(event) ? "event is empty" : "OK"));
            return;
        }
        // 处理源为原生业务的事件(如消息), 分发至所有监听的bundle
        if (!(context.getComponentType() == IComponentContext.ComponentType.React)) {
            String eventParams;
            try {
                // A null map becomes "{}"; otherwise JSONObject wraps the map, e.g. {count=2}
                // becomes {"count":2}.
                eventParams = params == null ? "{}" : new JSONObject(params).toString();
            } catch (Exception e) {
                // The event is still dispatched on a conversion failure, carrying an empty JSON
                // object, after the exception class and each stack frame are logged.
                eventParams = "{}";
                Logger.e(getClass(), "Catch error:" + e.getClass());
                StackTraceElement[] elements = e.getStackTrace();
                if (elements != null) {
                    for (StackTraceElement element : elements) {
                        Logger.e(getClass(), "" + element);
                    }
                }
            }
            dispatch(event, eventParams);
        }
    }

    @Override
    public String getType() {
        return "react";
    }

    /**
     * Can be called directly with an already serialized payload, which skips triggerEvent's
     * context and type checks; each forwarder still filters by its own event names.
     */
    public void dispatch(String event, String payload) {
        for (EventForwarder listener : listeners) {
            listener.dispatchEvent(event, payload);
        }
    }

    /**
     * List.remove drops only the first equal entry, so a forwarder added twice stays registered
     * once.
     */
    public void removeListener(EventForwarder forwarder) {
        listeners.remove(forwarder);
    }
}
