/*
 * Lazily builds the two shared executors with double-checked locking on volatile fields, using
 * TaskScheduler.class as the lock for both. Building the high-priority pool also registers the
 * listener that later resizes its core.
 */
package anet.channel.executor;

import anet.channel.monitor.NetworkQualityMonitor;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class ThreadPools {
    private static volatile ThreadPoolExecutor highPriorityPool;
    private static volatile ThreadPoolExecutor lowPriorityPool;

    ThreadPools() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    static ThreadPoolExecutor getHighPriorityPool() {
        if (highPriorityPool == null) {
            synchronized (TaskScheduler.class) {
                // The pool adds threads beyond 2 only when the 8-slot queue is full, up to 6
                // threads. The next submit then throws RejectedExecutionException, which
                // PrioritizedTask catches.
                if (highPriorityPool == null) {
                    // 2,6,8
                    highPriorityPool = new ThreadPoolExecutor(2, 6, 60L, TimeUnit.SECONDS,
                            new ArrayBlockingQueue<Runnable>(8),
                            new TaskScheduler.NamedThreadFactory("AWCN Worker(H)"));
                    // Lets even core threads exit after 60 idle seconds, so an unused pool keeps
                    // no threads.
                    highPriorityPool.allowCoreThreadTimeOut(true);
                    // This runs inside the creation branch, so the listener is added only once.
                    registerQualityListener();
                }
            }
        }
        return highPriorityPool;
    }

    static ThreadPoolExecutor getLowPriorityPool() {
        if (lowPriorityPool == null) {
            synchronized (TaskScheduler.class) {
                if (lowPriorityPool == null) {
                    // Core and maximum are both 2 and the deque has no capacity limit. Extra tasks
                    // therefore wait in the queue and the pool never exceeds two threads.
                    lowPriorityPool = new ThreadPoolExecutor(2, 2, 60, TimeUnit.SECONDS,
                            new LinkedBlockingDeque<Runnable>(),
                            new TaskScheduler.NamedThreadFactory("AWCN Worker(L)"));
                    lowPriorityPool.allowCoreThreadTimeOut(true);
                }
            }
        }
        return lowPriorityPool;
    }

    private static void registerQualityListener() {
        NetworkQualityMonitor.getInstance().addListener(new NetworkQualityListener(), new SpeedThresholdFilter());
    }

}
