package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the maker's commons library class of the same name: shared thread pools for
 * network calls and for other background work.
 */
public final class ExecutorsHelper {

    private static final ExecutorsHelper INSTANCE = new ExecutorsHelper();

    private final ExecutorService mNetworkExecutor = Executors.newFixedThreadPool(4);
    private final ExecutorService mCommonExecutor = Executors.newCachedThreadPool();

    private ExecutorsHelper() {
    }

    public static ExecutorsHelper instance() {
        return INSTANCE;
    }

    public ExecutorService getNetworkExecutor() {
        return mNetworkExecutor;
    }

    public ExecutorService getCommonExecutor() {
        return mCommonExecutor;
    }
}
