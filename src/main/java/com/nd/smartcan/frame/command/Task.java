/*
 * Unit of work for CommandHandler: call() produces the result; isAsync and getExecutor choose how
 * it runs.
 */
package com.nd.smartcan.frame.command;

import java.util.concurrent.Executor;

/**
 * 接口
 */
public interface Task<T> {

    /**
     * 是否需要异步,如果多线程线程池,请实现getExecutor接口
     */
    boolean isAsync();

    /**
     * 获取自定义线程池
     */
    Executor getExecutor();

    T call() throws Exception;
}
