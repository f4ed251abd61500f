/*
 * Callback for a command's outcome: onSuccess receives its result, onFail the exception.
 */
package com.nd.smartcan.frame.command;

/**
 * 命令执行结果的回调：成功时得到结果，失败时得到异常
 */
public interface CommandCallback<T> {

    void onSuccess(T result);

    void onFail(Exception e);
}
