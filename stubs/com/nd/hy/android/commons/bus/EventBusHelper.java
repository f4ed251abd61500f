/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons): the helper
 * side of the event bus. unregisterEvents drops the kept (sticky) copies of the named events, so a
 * receiver that handled one does not get it again.
 */
package com.nd.hy.android.commons.bus;

public final class EventBusHelper {

    private EventBusHelper() {
    }

    public static void sendEvent(String name) {
        EventBus.sendEvent(name);
    }

    public static void unregisterEvents(String[] names) {
        EventBus.clearStickyEvents(names);
    }
}
