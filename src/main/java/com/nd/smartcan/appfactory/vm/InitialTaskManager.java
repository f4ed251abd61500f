/*
 * Tracks asynchronous initialization tasks and reports to a listener whether all of them finished
 * within five seconds. acquire increments a pending count and records the component under a random
 * signal; releas removes that record and decrements the count, waking the waiting thread at zero.
 * startCountdown, called after the acquisitions, reports at once when nothing is pending.
 * Otherwise it starts a thread that waits up to TIMEOUT on mLock, then reports done(true) or logs
 * the unfinished components and reports done(false). The listener is notified whether it is set
 * before or after the countdown finishes.
 */
package com.nd.smartcan.appfactory.vm;

import android.util.SparseArray;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 初始化任务管理器
 *
 */
public class InitialTaskManager {

    /**
     * Maximum wait in milliseconds for all pending tasks.
     */
    private static final long TIMEOUT = 5000L;

    private Object mLock = new Object();

    /**
     * Number of acquired tasks not yet released.
     */
    private AtomicInteger mCount = new AtomicInteger(0);

    private IInitailTaskListener mIInitailTaskListener;

    /**
     * Set once the countdown thread stops waiting, whether woken by the last release or by the
     * timeout; releases that arrive later are ignored.
     */
    private volatile boolean mTimeout = false;

    /**
     * Maps each signal returned by acquire to its component and start time; guarded by
     * mComponentsLock.
     */
    private SparseArray<InvokeInfo> mInvokeInfoSparseArray = new SparseArray<>();
    private Object mComponentsLock = new Object();
    private final Object mListenerLock = new Object();

    /**
     * Both flags are written only in countdownDone under mListenerLock, and they let a late
     * listener receive the stored result.
     */
    private boolean mIsCountdownDone = false;
    private boolean mIsAllDone = false;
    private Random mRandom = new Random(System.currentTimeMillis());

    public InitialTaskManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void startCountdown() {

        // With nothing acquired, done(true) is delivered synchronously on the caller's thread.
        if (mCount.intValue() == 0) {
            countdownDone(true);
        } else {
            new Thread(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {

                    // The count is checked and the wait entered under the same lock as releas's
                    // decrement-and-notify, so a release reaching zero between the check and the
                    // wait cannot be missed.
                    synchronized (mLock) {
                        if (mCount.intValue() != 0) {
                            try {
                                mLock.wait(TIMEOUT);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mTimeout = true;
                        }
                    }

                    // Checked again after waiting: a non-zero count means some tasks were still
                    // pending when the wait ended.
                    if (mCount.intValue() != 0) {
                        synchronized (mComponentsLock) {
                            logTimeoutComponent();
                        }
                        countdownDone(false);
                    } else {
                        countdownDone(true);
                    }

                }
            }, "InitialTaskManager").start();
        }

    }

    /**
     * 注册异步初始化
     */
    public int acquire(String componentId) {
        mCount.getAndIncrement();

        // The random signal is the handle the caller must pass back to releas.
        int signal = mRandom.nextInt();
        Logger.i(InitialTaskManager.class, componentId + " acquire signal : " + signal);

        InvokeInfo invokeInfo = new InvokeInfo(componentId, System.currentTimeMillis());
        synchronized (mComponentsLock) {
            mInvokeInfoSparseArray.put(signal, invokeInfo);
        }
        return signal;
    }

    /**
     * 释放资源
     */
    public void releas(int signal) {
        // After the wait ends, the count and records are left untouched.
        if (mTimeout) {
            return;
        }
        Logger.i(InitialTaskManager.class, "InitialTas " + signal + " will being release");
        InvokeInfo invokeInfo = null;
        synchronized (mComponentsLock) {
            invokeInfo = mInvokeInfoSparseArray.get(signal);
            mInvokeInfoSparseArray.delete(signal);
        }
        // Logs the milliseconds since acquire, or a warning when the signal had no record.
        logInVokeTime(invokeInfo);

        synchronized (mLock) {
            // Only the release that brings the count to zero wakes the waiting thread.
            if (mCount.decrementAndGet() == 0) {
                mLock.notify();
            }
        }
    }

    public void setInitialTaskListener(IInitailTaskListener initialTaskListener) {
        boolean done;
        synchronized (mListenerLock) {
            done = mIsCountdownDone;
            if (!done) {
                mIInitailTaskListener = initialTaskListener;
            }
        }
        // The countdown already finished, so the stored result is delivered immediately on the
        // caller's thread, outside the lock.
        if (done) {
            initialTaskListener.done(mIsAllDone);
        }
    }


    /**
     * Must run with mComponentsLock held; it clears the records after logging them.
     */
    private void logTimeoutComponent() {
        int invokeItemNum = mInvokeInfoSparseArray.size();
        for (int i = 0; i < invokeItemNum; i++) {
            InvokeInfo invokeInfo = mInvokeInfoSparseArray.valueAt(i);
            if (invokeInfo == null) {
                continue;
            }
            String componentId = invokeInfo.componentId;
            Logger.w(getClass(), "Component " + componentId + "'s initialize work timeout!!");
        }
        mInvokeInfoSparseArray.clear();
    }

    private void logInVokeTime(InvokeInfo invokeInfo) {
        if (invokeInfo != null) {
            long usingTime = System.currentTimeMillis() - invokeInfo.beginTime;
            Logger.w(InitialTaskManager.class, String.format("%s async initial task use %d ms", invokeInfo.componentId, usingTime));
        } else {
            Logger.w(InitialTaskManager.class, "invokeInfo 为null");
        }
    }

    /**
     * The flags and listener are swapped under mListenerLock, and the callback runs after the lock
     * is released.
     */
    private void countdownDone(boolean all) {
        IInitailTaskListener listener;
        synchronized (mListenerLock) {
            mIsCountdownDone = true;
            mIsAllDone = all;
            listener = mIInitailTaskListener;
        }
        if (listener != null) {
            listener.done(all);
        }
    }

    public interface IInitailTaskListener {
        void done(boolean all);
    }

    /**
     * The component id and acquire time kept for one signal.
     */
    private class InvokeInfo {
        public InvokeInfo(String componentId, long beginTime) {
            this.componentId = componentId;
            this.beginTime = beginTime;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        String componentId;
        long beginTime;
    }
}
