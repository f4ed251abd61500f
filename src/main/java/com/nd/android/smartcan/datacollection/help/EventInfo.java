/*
 * Holds one recorded event: the context, trace name, event name, a type tag and the extra text,
 * stamped with the wall-clock time of its creation. DataCollection builds it with the type middle,
 * and DataCollectionHandler groups it by trace name.
 */
package com.nd.android.smartcan.datacollection.help;

import android.content.Context;

import java.io.Serializable;

/**
 * 打点事件信息
 */
public class EventInfo implements Serializable {

    private static final long serialVersionUID = 1815022662918060656L;
    private Context         context;
    private String          traceName;
    private String          eventName;
    private String          type;
    private String          extendInfo;
    private long            currentTimeMillis;

    public EventInfo(Context context,String traceName, String eventName, String type,
            String extendInfo) {
        this.context = context;
        this.traceName = traceName;
        this.eventName = eventName;
        this.type = type;
        this.extendInfo = extendInfo;
        // The time is taken at construction on the caller's thread, not when the worker saves the
        // event; setCurrentTimeMillis can override it.
        this.currentTimeMillis = System.currentTimeMillis();
    }

    public Context getContext() {
        return context;
    }

    public String getType() {
        return type;
    }

    public String getEventName() {
        return eventName;
    }

    public String getTraceName() {
        return this.traceName;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public long getCurrentTimeMillis() {
        return currentTimeMillis;
    }

    public void setCurrentTimeMillis(long currentTimeMillis) {
        this.currentTimeMillis = currentTimeMillis;
    }
}
