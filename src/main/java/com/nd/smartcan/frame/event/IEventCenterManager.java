/*
 * Event center for one protocol type: it triggers an event with a context and parameters, and
 * names its type.
 */
package com.nd.smartcan.frame.event;

import java.util.Map;

/**
 * 某一类协议（cmp / http / react）的事件中心
 */
public interface IEventCenterManager {
    void triggerEvent(IComponentContext context, String event, Map param);

    String getType();
}
