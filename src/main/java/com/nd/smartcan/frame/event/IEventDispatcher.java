/*
 * Passes an event on between event centers, naming the center it came from.
 */
package com.nd.smartcan.frame.event;

import java.util.Map;

/**
 * 在各协议的事件中心之间转发事件
 */
public interface IEventDispatcher {
    void triggerEvent(IComponentContext context, String event, Map param, IEventCenterManager from);
}
