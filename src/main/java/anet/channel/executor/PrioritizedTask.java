/*
 * Wraps a Runnable with a priority and a creation time so that tasks can be ordered. run()
 * forwards the Runnable to the high- or low-priority pool from ThreadPools. If that pool rejects
 * it, run() demotes the task and hands it back to TaskScheduler for a delayed retry. As a Future
 * it supports only cancellation: isDone and get do not reflect the submitted work.
 */
package anet.channel.executor;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class PrioritizedTask implements Comparable, Runnable, Future {
    Runnable task = null;
    int priority = 0;
    long createdAt = System.currentTimeMillis();
    volatile boolean cancelled = false;
    /**
     * Volatile because run() sets it on a scheduler thread while cancel() may read it on another
     * thread.
     */
    volatile Future<?> future = null;

    @Override
    public int compareTo(Object other) {
        return comparePriority((PrioritizedTask) other);
    }

    public PrioritizedTask(Runnable task, int priority) {
        this.task = task;
        // Negative priorities are clamped to 0, so 0 is the smallest value and comes first in
        // ascending order.
        this.priority = priority < 0 ? 0 : priority;
        this.createdAt = System.currentTimeMillis();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public int comparePriority(PrioritizedTask other) {
        // Lower priority values sort first, e.g. 3 against 7 gives -4. On equal priority the newer
        // task sorts first: this created at 2000 against other at 1000 gives 1000 - 2000 = -1000.
        return (this.priority != other.priority) ? (this.priority - other.priority) : ((int) (other.createdAt - this.createdAt));
    }

    @Override
    public void run() {
        try {
            if (!cancelled) {
                // Priorities 0 to 6 go to the bounded high-priority pool, and 7 and above go to
                // the low-priority pool.
                if (this.priority <= 6) {
                    this.future = ThreadPools.getHighPriorityPool().submit(task);
                } else {
                    this.future = ThreadPools.getLowPriorityPool().submit(task);
                }
            }
        } catch (RejectedExecutionException ree) {
            // Pool is full: lower the priority and retry later
            this.priority++;
            // The delay uses the already incremented priority, so a task at 4 becomes 5 and waits
            // 3000 ms. Once the priority passes 6, the retry is submitted to the low-priority
            // pool.
            TaskScheduler.schedule(this, (this.priority + 1) * 500, TimeUnit.MILLISECONDS);
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        cancelled = true;
        // The flag is set first so that a later run() submits nothing. Before submission there is
        // no future to cancel, so the result is true.
        return (future != null) ? future.cancel(mayInterruptIfRunning) : true;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        throw new RuntimeException("NOT SUPPORT!");
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        throw new RuntimeException("NOT SUPPORT!");
    }
}
