/*
 * Two built-in executor policies. INSTANT runs tasks on one shared fixed pool of three threads,
 * created when the enum loads. REQUEST returns null, so CommandHandler falls back to the task's
 * executor.
 */
package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 预定义的Policy实现
 */
public enum HandlePolicyImpl implements ExecutorPolicy {

    /**
     * 即时处理
     */
    INSTANT {
        @Override
        public Executor getExecutor() {
            return INSTANT_DEFAULT_EXECUTOR;
        }
    },
    /**
     * 请求处理
     */
    REQUEST {
        @Override
        public Executor getExecutor() {
            return null;
        }
    },;

    public static final Executor INSTANT_DEFAULT_EXECUTOR = Executors.newFixedThreadPool(3);
}
