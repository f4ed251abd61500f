/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: one request to a server, run by postAction off the main thread.
 */
package com.nd.hy.android.hermes.frame.action;

public interface Action<T> {

    /** Runs the request and answers its result; an exception is the request's failure. */
    T execute() throws Exception;
}
