/*
 * Stand-in for the maker's separate "hy commons" library (com.nd.hy.android.commons), which is
 * not in this project: runs onPreExecute on the calling thread, call() on a background thread,
 * and hands its result to onSuccess, or its exception to onException, then runs onFinally, on the
 * main thread.
 */
package com.nd.hy.android.commons.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AsyncTaskBase<T> implements Callable<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public void execute() {
        try {
            onPreExecute();
        } catch (Exception e) {
            onException(e);
            onFinally();
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = call();
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                onSuccess(result);
                            } catch (Exception e) {
                                onException(e);
                            }
                            onFinally();
                        }
                    });
                } catch (final Exception e) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            onException(e);
                            onFinally();
                        }
                    });
                }
            }
        });
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(T t) throws Exception {
    }

    protected void onFinally() {
    }

    protected void onException(Exception e) {
        Log.w("AsyncTaskBase", "task failed", e);
    }
}
