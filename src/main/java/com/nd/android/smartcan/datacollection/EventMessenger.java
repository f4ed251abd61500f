/*
 * Wraps an EventInfo in an insert message with code 12345 and posts it to the given Handler, which
 * DataCollectionHandler reads.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Message;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * <p>file：EventMessenger.java</p>
 * <p>：用于发送消息到Handler</p>
 */
public final class EventMessenger {

    /**
     * 给Handler发送消息
     * @param handler
     * @param message
     */
    public static void send(Handler handler,EventInfo message) {
        // A null handler or a null event is dropped silently.
        if (null == handler || null == message) {
            return;
        }
        Message msg = new Message();
        // 插入消息
        msg.what = 12345;
        msg.obj = message;
        handler.sendMessage(msg);
    }

}
