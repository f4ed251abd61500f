/*
 * Base class for asynchronous commands: execute passes the command to CommandHandler.postCommand
 * with an optional policy, and the launched AsyncTask2 comes back through setHandle.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.core.AsyncTask2;
import com.nd.smartcan.frame.command.policy.ExecutorPolicy;

/**
 * 多线程Task需要继承该类
 */
public abstract class BaseCommand<T> extends DefaultCommand<T> implements HandleAware {

    /**
     * Stays null until postCommand has launched this command and handed back its AsyncTask2.
     */
    protected AsyncTask2 handle;

    @Override
    public boolean isAsync() {
        return true;
    }

    public void execute(ResultCallback<T> callback) {
        // A null policy is replaced by HandlePolicyImpl.REQUEST inside postCommand.
        execute(callback, null);
    }

    public void execute(ResultCallback<T> callback, ExecutorPolicy policy) {
        CommandHandler.postCommand(this, callback, policy);
    }

    @Override
    public void setHandle(AsyncTask2 handle) {
        this.handle = handle;
    }
}
