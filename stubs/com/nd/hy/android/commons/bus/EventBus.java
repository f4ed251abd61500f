/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: an event bus by name. Receivers are objects with methods marked
 * @ReceiveEvents; post calls each such method of every registered receiver. Posted events are
 * sticky: a receiver registered later gets the last event of each name until it is cleared.
 */
package com.nd.hy.android.commons.bus;

import com.nd.hy.android.commons.bus.ann.ReceiveEvents;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class EventBus {

    private static final Object NO_DATA = new Object();
    private static final List<Object> receivers = new ArrayList<>();
    private static final Map<String, Object> stickyEvents = new LinkedHashMap<>();

    private EventBus() {
    }

    public static void registerAnnotatedReceiver(Object receiver) {
        List<Map.Entry<String, Object>> sticky;
        synchronized (EventBus.class) {
            if (receivers.contains(receiver)) {
                return;
            }
            receivers.add(receiver);
            sticky = new ArrayList<>(stickyEvents.entrySet());
        }
        for (Map.Entry<String, Object> event : sticky) {
            deliver(receiver, event.getKey(), event.getValue());
        }
    }

    public static synchronized void unregisterAnnotatedReceiver(Object receiver) {
        receivers.remove(receiver);
    }

    public static void unregister(Object receiver) {
        unregisterAnnotatedReceiver(receiver);
    }

    public static void post(String name) {
        post(name, NO_DATA);
    }

    /** The same as post(name). */
    public static void postEvent(String name) {
        post(name);
    }

    /** The same as post(name). */
    public static void sendEvent(String name) {
        post(name);
    }

    public static void post(String name, Object data) {
        List<Object> targets;
        synchronized (EventBus.class) {
            stickyEvents.put(name, data);
            targets = new ArrayList<>(receivers);
        }
        for (Object receiver : targets) {
            deliver(receiver, name, data);
        }
    }

    public static synchronized void clearStickyEvents(String... names) {
        for (String name : names) {
            stickyEvents.remove(name);
        }
    }

    private static void deliver(Object receiver, String name, Object data) {
        for (Class<?> c = receiver.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                ReceiveEvents ann = method.getAnnotation(ReceiveEvents.class);
                if (ann == null || !contains(ann.name(), name)) {
                    continue;
                }
                try {
                    method.setAccessible(true);
                    if (method.getParameterTypes().length == 0) {
                        method.invoke(receiver);
                    } else {
                        method.invoke(receiver, data == NO_DATA ? null : data);
                    }
                } catch (Exception e) {
                    throw new RuntimeException("event " + name + " to " + method, e);
                }
            }
        }
    }

    private static boolean contains(String[] names, String name) {
        for (String n : names) {
            if (n.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
