/*
 * Delivers event-center events into one React context: dispatchEvent calls the JS-side
 * JsEventListener.onEvent, but only for event names in its own list and only while the context
 * returns that JS module.
 */
package com.nd.android.react.wrapper.core.a;

import com.facebook.react.bridge.ReactContext;
import com.nd.android.react.wrapper.core.shell.EventCenterModule;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

public class EventForwarder {

    private ReactContext context;

    private List<String> events = new ArrayList<>();

    public EventForwarder(ReactContext context) {
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void dispatchEvent(String event, String params) {
        // The name match is exact and case-sensitive, and the JS module is looked up twice: once
        // for the null check, once for the call.
        if (events.contains(event) && context.getJSModule(EventCenterModule.JsEventListener.class) != null) {
            context.getJSModule(EventCenterModule.JsEventListener.class).onEvent(event, params);
        }
    }

}
