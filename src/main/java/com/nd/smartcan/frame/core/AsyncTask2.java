/*
 * Runs call() on an executor (a shared cached thread pool unless setExecutor chose another) and
 * posts the outcome to the main thread. There, either onSuccess receives the result or onException
 * receives the exception from call(). An exception thrown inside onSuccess is also routed to
 * onException, so both hooks always run on the main thread.
 */
package com.nd.smartcan.frame.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 在后台线程执行 call()，结果（或异常）在主线程交给 onSuccess / onException
 */
public abstract class AsyncTask2<T> {

    /**
     * One cached pool for all tasks; it creates threads on demand and reuses idle ones.
     */
    private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper when the class is first loaded, so results reach the UI thread
     * whatever thread started the task.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * setExecutor must come before execute to take effect for that run.
     */
    private Executor mExecutor = DEFAULT_EXECUTOR;

    public abstract T call() throws Exception;

    protected void onSuccess(T result) throws Exception {
    }

    protected void onException(Exception exception) throws RuntimeException {
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    public void execute() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Only Exception is caught; an Error thrown by call() reaches no hook.
                try {
                    final T result = call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                // A failure inside onSuccess still ends in onException, on the
                                // main thread.
                                onException(e);
                            }
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            // A RuntimeException thrown by onException here propagates on the main
                            // thread.
                            onException(e);
                        }
                    });
                }
            }
        });
    }
}
