package com.nd.smartcan.commons.util.helper;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the maker's commons library class of the same name: hands out the shared
 * background pool of {@link ExecutorsHelper}.
 */
public final class ThreadHelper {

    private static final ThreadHelper INSTANCE = new ThreadHelper();

    private ThreadHelper() {
    }

    public static ThreadHelper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return ExecutorsHelper.instance().getCommonExecutor();
    }
}
