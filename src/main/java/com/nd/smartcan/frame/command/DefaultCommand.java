/*
 * Task base that defaults to asynchronous execution and supplies no custom executor.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/**
 * 默认的Command实现
 */
public abstract class DefaultCommand<T> implements Task<T> {

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public Executor getExecutor() {
        return null;
    }
}
