/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: what a screen does with the result of a posted request, on the
 * main thread.
 */
package com.nd.hy.android.hermes.frame.action;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class RequestCallback<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "hermes-action");
            thread.setDaemon(true);
            return thread;
        }
    });

    public abstract void onSuccess(T t);

    public abstract void onFail(RequestError error);

    /**
     * Runs the action on a background thread and hands its result, or its failure, to the
     * callback on the main thread (what the hermes screens' postAction does).
     */
    public static <T> void post(final Action<T> action, final RequestCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = action.execute();
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(new RequestError(e.getMessage()));
                        }
                    });
                }
            }
        });
    }

    /** Why a request failed. */
    public static class RequestError {

        private final String message;

        public RequestError(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
