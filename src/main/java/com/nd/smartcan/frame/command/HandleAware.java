/*
 * Lets CommandHandler pass a task its launched AsyncTask2.
 */
package com.nd.smartcan.frame.command;

import com.nd.smartcan.frame.core.AsyncTask2;

/**
 * 需要异步时 采用该借口
 */
public interface HandleAware {
    void setHandle(AsyncTask2 handle);
}
