/*
 * Receives an asynchronous task's result or the exception from call().
 */
package com.nd.smartcan.frame.command;

/**
 * 对call方法结果的回调
 */
public interface ResultCallback<T> {
    void onResult(T result);

    void onException(Exception exception);
}
