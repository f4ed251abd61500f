/*
 * Records tracing events from any thread by wrapping each one in an EventInfo and posting it to a
 * single lazily started HandlerThread. On that thread, DataCollectionHandler buffers the events
 * and hands batches to the configured EventSaver. log and stopMethodTracing add one event, and
 * stopAllMethodTracing asks the worker to flush everything buffered. The saver set through
 * setEventSaver is static, so it can be installed before or after the first event, and saver calls
 * run on the worker thread rather than the caller's.
 */
package com.nd.android.smartcan.datacollection;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.nd.android.smartcan.datacollection.help.EventInfo;

/**
 * <p>file：DataCollection.java</p>
 * <p>：提供打点记录日志外部接口.先在内存保留本地，累计一定数量后持久化</p>
 * <p>：需要缓冲记录的日志数量，只需更改静态变量 batchSize</p>
 */
public final class DataCollection {

    //用于创建工作线程，统一处理日志打点持久话等操作
    private static Handler handler = null;
    //缓冲日志大小，当超过该值时，则保存一次日志
    private static int batchSize = 20;

    private DataCollection() {}

    /**
     * 保存打点数据。
     * @param context 上下文
     * @param traceName 隶属的跟踪名称
     * @param eventName 事件名称
     * @param extendInfo 扩展信息
     */
    public static void log(Context context,String traceName, String eventName,
            String extendInfo) {
        // The worker is created on first use, so the first log call also starts the thread.
        ensureHandler();
        EventMessenger.send(handler,new EventInfo(context,traceName, eventName, "middle",
                extendInfo));
    }

    /**
     * 记录一个跟踪点，同 log。
     */
    public static void stopMethodTracing(Context context, String traceName, String eventName,
            String extendInfo) {
        log(context, traceName, eventName, extendInfo);
    }

    /**
     * 立即持久化缓冲中的全部打点数据。
     */
    public static void stopAllMethodTracing() {
        ensureHandler();
        handler.sendEmptyMessage(12300);
    }

    /**
     * 设置默认的打点数据接收器（持久化）
     */
    public static void setEventSaver(EventSaver saver) {
        DataCollectionHandler.setDefaultSaver(saver);
    }

    /**
     * 校验初始handler，采用懒加载的方式
     */
    private static void ensureHandler() {
        if (null == handler) {
            synchronized (DataCollection.class) {
                if (null == handler) {
                    HandlerThread thread = new HandlerThread(
                            "SmartcanDataCollection");
                    thread.start();
                    handler = new DataCollectionHandler(thread.getLooper(),batchSize);
                }
            }
        }
    }
}
