package com.nd.smartcan.datalayer.json;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer class of the same name: a named background thread that
 * hands each enqueued object to its callback, in order. With an interval it also runs the
 * callback on its params every interval; a worker that waits for network keeps what arrives
 * while the device is offline until {@link #wakeAllWorkers()} (called on reconnect).
 */
public final class WorkerThread {

    private static final Map<String, WorkerThread> WORKERS = new HashMap<String, WorkerThread>();

    private final String mName;
    private final List<Object> mWaiting = new ArrayList<Object>();
    private Handler mHandler;
    private MessageCallback mCallback;
    private Map<?, ?> mParams;
    private long mIntervalMillis;
    private boolean mWaitForNetwork;

    private WorkerThread(String name) {
        mName = name;
    }

    public static synchronized WorkerThread getWorker(String name) {
        WorkerThread w = WORKERS.get(name);
        if (w == null) {
            w = new WorkerThread(name);
            WORKERS.put(name, w);
        }
        return w;
    }

    /** Hands every object held back for lack of network to its worker. */
    public static void wakeAllWorkers() {
        List<WorkerThread> workers;
        synchronized (WorkerThread.class) {
            workers = new ArrayList<WorkerThread>(WORKERS.values());
        }
        for (WorkerThread w : workers) {
            w.wake();
        }
    }

    public void setParams(Map<?, ?> params) {
        mParams = params;
    }

    public void setCallback(MessageCallback callback) {
        mCallback = callback;
    }

    public void setIntervalMinutes(int minutes) {
        mIntervalMillis = minutes * 60000L;
    }

    public void setWaitForNetwork(boolean wait) {
        mWaitForNetwork = wait;
    }

    public synchronized void startWorker() {
        if (mHandler != null) {
            return;
        }
        HandlerThread thread = new HandlerThread(mName);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    enqueue(mParams);
                    if (mIntervalMillis > 0) {
                        sendEmptyMessageDelayed(1, mIntervalMillis);
                    }
                    return;
                }
                if (mWaitForNetwork && !DeviceEnvironment.isNetworkConnected()) {
                    synchronized (mWaiting) {
                        mWaiting.add(msg.obj);
                    }
                    return;
                }
                if (mCallback != null) {
                    mCallback.handle(msg);
                }
            }
        };
        if (mIntervalMillis > 0) {
            mHandler.sendEmptyMessageDelayed(1, mIntervalMillis);
        }
    }

    public void enqueue(Object item) {
        startWorker();
        mHandler.sendMessage(mHandler.obtainMessage(0, item));
    }

    private void wake() {
        List<Object> items;
        synchronized (mWaiting) {
            items = new ArrayList<Object>(mWaiting);
            mWaiting.clear();
        }
        for (Object item : items) {
            enqueue(item);
        }
    }
}
