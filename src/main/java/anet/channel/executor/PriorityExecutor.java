/*
 * Thread pool whose queue is ordered by task priority. Every submit() wraps its Runnable or
 * Callable in a PriorityFutureTask, which is Comparable. When both tasks hold objects of the same
 * Comparable class, the ordering is left to those wrapped objects.
 */
package anet.channel.executor;

import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class PriorityExecutor extends ThreadPoolExecutor {
    public PriorityExecutor(int maxPoolSize, ThreadFactory factory) {
        // Core and maximum sizes are equal and the PriorityBlockingQueue is unbounded. The pool
        // therefore never grows past maxPoolSize, and extra work waits in the queue instead of
        // being rejected.
        super(maxPoolSize, maxPoolSize, 60, TimeUnit.SECONDS, new PriorityBlockingQueue(), factory);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        return new PriorityFutureTask<T>(runnable, value);
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return new PriorityFutureTask<T>(callable);
    }

    class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {
        /**
         * Holds the original Runnable or Callable so that comparisons can reach its own ordering.
         */
        private Object task;

        @Override
        public int compareTo(Object another) {
            return comparePriority((PriorityFutureTask) another);
        }

        public PriorityFutureTask(Callable<V> callable) {
            super(callable);
            this.task = callable;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public PriorityFutureTask(Runnable runnable, V result) {
            super(runnable, result);
            this.task = runnable;
        }

        /**
         * The same instance gives 0 and null gives -1. When both wrapped objects share one
         * Comparable class, e.g. two PrioritizedTask, their compareTo decides. Any other pair
         * compares as equal.
         */
        public int comparePriority(PriorityFutureTask<V> another) {
            int result = 0;
            if (this != another) {
                if (another == null) {
                    result = -1;
                } else if (task != null && another.task != null && task.getClass().equals(another.task.getClass())) {
                    if (task instanceof Comparable) {
                        result = ((Comparable) task).compareTo(another.task);
                    }
                }
            }
            return result;
        }
    }
}
