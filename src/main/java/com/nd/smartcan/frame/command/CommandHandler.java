/*
 * Runs a Task either inline or through an AsyncTask2 wrapper. Synchronous tasks run on the calling
 * thread, and their result is not passed to the callback. Asynchronous tasks forward success and
 * failure to the ResultCallback after AsyncTask2's own handlers have run. The executor comes from
 * the policy, then from the task, and the task is then launched. The AsyncTask2 is handed to
 * HandleAware tasks only after execute() has started it.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.frame.core.AsyncTask2;
import com.nd.smartcan.frame.command.policy.ExecutorPolicy;
import com.nd.smartcan.frame.command.policy.HandlePolicyImpl;

import java.util.concurrent.Executor;

/**
 * Command Handler
 */
public final class CommandHandler {

    /**
     * 发送请求
     */
    public static <T> void postCommand(final Task<T> task, final ResultCallback<T> callback, ExecutorPolicy policy) {
        // REQUEST returns a null executor, so a null policy leaves the choice to the task's own
        // executor.
        if (policy == null) {
            policy = HandlePolicyImpl.REQUEST;
        }

        if (!task.isAsync()) {
            try {
                // The return value is dropped, and an exception is only logged; the callback is
                // not used on this path.
                task.call();
            } catch (Exception e) {
                LogUtil.warn("CommandHandler", "postCommand:" + e.getMessage());
            }
        } else {
            final AsyncTask2<T> asyncTask = new AsyncTask2<T>() {
                @Override
                public T call() throws Exception {
                    return task.call();
                }

                @Override
                protected void onSuccess(T result) throws Exception {
                    // The superclass handler runs first, then the caller's callback gets the
                    // result.
                    super.onSuccess(result);
                    callback.onResult(result);
                }

                @Override
                protected void onException(Exception exception) throws RuntimeException {
                    super.onException(exception);
                    callback.onException(exception);
                }
            };

            // The policy's executor takes precedence over the task's own executor.
            Executor executor = policy.getExecutor();
            if (executor == null) {
                executor = task.getExecutor();
            }
            // If neither the policy nor the task gives an executor, setExecutor is not called.
            if (executor != null) {
                asyncTask.setExecutor(executor);
            }

            //发射
            asyncTask.execute();

            //设置AsyncTask2
            if (task instanceof HandleAware) {
                ((HandleAware) task).setHandle(asyncTask);
            }
        }
    }
}
