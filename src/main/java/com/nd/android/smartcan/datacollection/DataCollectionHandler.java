/*
 * Runs on the collection worker thread and turns posted events into batches: each insert appends
 * to writeQueue, and once it holds batchSize events the queues are swapped and the full one is
 * saved as readQueue. A flush message drains both queues. saveEvents passes each batch to the
 * static default saver or, when per-trace savers are registered, groups the events by trace name
 * first. Savers run synchronously and the deque they receive is cleared afterwards, so a saver
 * must copy any events it keeps.
 */
package com.nd.android.smartcan.datacollection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nd.android.smartcan.datacollection.help.EventInfo;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 日志打点工作Handler
 */
public class DataCollectionHandler extends Handler {

    //默认数据接收器，用于不需要特殊处理的日志数据
    private static EventSaver defaultSaver = null;
    //特殊数据接收器。针对一些特定traceName的日志需要一些特殊的处理
    private static Map<String, EventSaver> saversByTrace = new HashMap<String, EventSaver>();

    static void setDefaultSaver(EventSaver saver) {
        defaultSaver = saver;
    }

    //缓冲日志大小，当超过该值时，则保存一次日志
    private int batchSize = 20;
    //待处理队列。操作该队列不需要同步
    private Deque<EventInfo> readQueue;
    //缓冲队列，用于保存不断add进来的日志。操作该队列需要同步
    private Deque<EventInfo> writeQueue;

    //根据traceName将相同类型的event放在一起处理
    private HashMap<String, Deque<EventInfo>> pendingByTrace = new HashMap<String, Deque<EventInfo>>();

    //默认key，用于不需要特殊处理的日志数据
    private String defaultTraceKey = "defaultKey";
    private String pendingTrace = null;

    /**
     * 构造函数
     * @param looper
     * @param batchSize
     */
    public DataCollectionHandler(Looper looper, int batchSize) {
        super(looper);
        // A requested size of 20 or less is ignored: passing 10 keeps 20, while passing 50 uses
        // 50.
        int minBatchSize = 20;
        if (batchSize > minBatchSize) {
            this.batchSize = batchSize;
        }
        this.readQueue = new LinkedList<EventInfo>();
        this.writeQueue = new LinkedList<EventInfo>();
    }

    /**
     * 对传递进来的数据进行分批处理。
     */
    @Override
    public void handleMessage(Message msg) {
        if (null == msg) {
            return;
        }
        try {
            //如果是插入消息，则放入缓冲队列
            if (12345 == msg.what) {
                if (null != msg.obj && msg.obj instanceof EventInfo) {
                    enqueue((EventInfo) msg.obj);
                }
            }

            //如果需要进行持久化，则将原有数据交换到读队列中进行持久化
            if (reachedSize(batchSize) && swapBuffers()) {
                saveEvents(readQueue);
            }

            //立即需要进行持久化的操作
            if (12300 == msg.what) {
                // swapBuffers stays true while readQueue has events, and each successful save
                // clears it so the next call pulls in whatever writeQueue holds; the loop ends
                // when both queues are empty or a saver throws.
                while (swapBuffers()) {
                    saveEvents(readQueue);
                }
            }

        } catch (Exception e) {
            Log.w("DataCollectionHandler",
                    "处理日志存储失败" + e.getMessage());
        }
    }

    /**
     * 在读取buffer之前查看是否达到一定的数量,进行一次持久化（主要用于内存）
     */
    private boolean reachedSize(int size) {
        return writeQueue.size() >= size;
    }

    /**
     *需要处理持久化的时候，可能出现异常
     */
    private void saveEvents(Deque<EventInfo> events) {
        Log.d("DataCollectionHandler","-----------------saveDataToDb--------------");
        if (null == events || events.isEmpty()) {
            return;
        }
        // With no per-trace savers, the whole batch goes to defaultSaver as one deque. It is
        // cleared afterwards so the next swapBuffers can take new data.
        if (null == saversByTrace || saversByTrace.isEmpty()) {
            //默认数据保存
            if(null != defaultSaver)
                defaultSaver.save(events);
            else
                Log.w("DataCollectionHandler", "mEventSave is null");
            events.clear();
            return;
        }

        // 对数据先进行处理和分类，以便可以批量处理
        for (EventInfo event : events) {
            if (null != event) {
                String key = event.getTraceName();
                // Trace names with no registered saver share defaultTraceKey, so all of them are
                // saved together as one default batch.
                key = ( saversByTrace.get(key)==null ? defaultTraceKey : key );

                Deque<EventInfo> pendingFromDisk = pendingByTrace.get(key);
                if (pendingFromDisk == null) {
                    pendingFromDisk = new LinkedList<EventInfo>();
                    pendingByTrace.put(key, pendingFromDisk);
                }
                //根据traceName将event分类
                pendingFromDisk.add(event);
            }
        }
        events.clear();

        //处理持久化
        for (String key:pendingByTrace.keySet()) {
            EventSaver saver = saversByTrace.get(key);
            saver = (saver == null) ? defaultSaver : saver;
            if (null != saver) {
                try {
                    // 按traceName批量处理
                    saver.save(pendingByTrace.get(key));
                    // A deque is cleared only after its save succeeds; on failure, or when there
                    // is no saver, its events stay in pendingByTrace and are sent again with the
                    // next batch.
                    pendingByTrace.get(key).clear();
                } catch (Exception e) {
                    Log.w("DataCollectionHandler", "save exception--"+key+"--"+e.getMessage());
                }
            }else{
                Log.w("DataCollectionHandler", "mEventSave is null");
            }
        }
    }

    /**
     * 将对象放入缓冲队列中
     *
     * @param event
     * @return 添加是否成功
     */
    private boolean enqueue(EventInfo event) {
        synchronized (DataCollectionHandler.class) {
            writeQueue.addLast(event);
            return true;
        }
    }

    /**
     * 当可以对缓冲的对象进行存储时交换缓冲的bufer
     *
     * @return 读buffer中是否有元素可供存储
     */
    private boolean swapBuffers() {
        // Swapping only when readQueue is empty keeps unsaved events from being replaced, and
        // writeQueue gets a fresh list because the old one is now readQueue.
        if (readQueue.isEmpty()) {
            synchronized (DataCollectionHandler.class) {
                if (writeQueue.isEmpty()) {
                    return false;
                }
                readQueue = writeQueue;
                writeQueue = new LinkedList<EventInfo>();
            }
        }
        return !readQueue.isEmpty();
    }
}
