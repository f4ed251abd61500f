/*
 * Callback that receives each batch of events; the deque is cleared after save returns.
 */
package com.nd.android.smartcan.datacollection;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;

/**
 * <p>file：EventSaver.java</p>
 * <p>：日志打点基本处理接口</p>
 */
public interface EventSaver {

    public void save(Deque<EventInfo> events);
}
