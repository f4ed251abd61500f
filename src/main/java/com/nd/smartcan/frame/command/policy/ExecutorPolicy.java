package com.nd.smartcan.frame.command.policy;

import java.util.concurrent.Executor;

/**
 * 异步策略，如果需要自定义策略，请自行实现该异步处理
 */
public interface ExecutorPolicy {
    /**
     * 并发策略
     */
    Executor getExecutor();
}
