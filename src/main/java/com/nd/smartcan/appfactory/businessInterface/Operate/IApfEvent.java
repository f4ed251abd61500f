/*
 * Event operations: registering and unregistering handler URLs per event and owner, and triggering
 * an event with a MapScriptable payload in three ways: directly, asynchronously, or synchronously,
 * where the synchronous form returns an array of results.
 */
package com.nd.smartcan.appfactory.businessInterface.Operate;

import android.content.Context;

import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

/**
 * 事件相关接口
 */
public interface IApfEvent {
    void registerEvent(Context context, String who, String eventName, String eventAndHandleUrl);

    void registerEvent(Context context, String who, String eventName, String eventAndHandleUrl, boolean isReverseOrder);

    void unRegisterEvent(Context context, String eventName, String who, String eventFtlHandleUrl, boolean callback);

    void triggerEvent(Context context, String eventName, MapScriptable action);

    void triggerEventAsync(Context context, String eventName, MapScriptable action);

    MapScriptable[] triggerEventSync(Context context, String eventName, MapScriptable action);
}
