package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the maker's commons library class of the same name: hands out the shared
 * network pool of {@link ExecutorsHelper}.
 */
public final class ExecutorHelper {

    private static final ExecutorHelper INSTANCE = new ExecutorHelper();

    private ExecutorHelper() {
    }

    public static ExecutorHelper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return ExecutorsHelper.instance().getNetworkExecutor();
    }
}
