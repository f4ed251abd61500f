/*
 * Static wrappers that pass tag and message to the matching LogUtil level; info and warn are
 * aliases that route through logInfo and logWarning.
 */
package com.nd.smartcan.core.restful;

import com.nd.smartcan.commons.util.log.LogUtil;

/**
 * 网络层日志入口，转到 LogUtil
 */
public final class LogDelegate {

    private LogDelegate() {
    }

    public static void logDebug(String tag, String msg) {
        LogUtil.debug(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        LogUtil.info(tag, msg);
    }

    public static void logWarning(String tag, String msg) {
        LogUtil.warn(tag, msg);
    }

    public static void logError(String tag, String msg) {
        LogUtil.error(tag, msg);
    }

    /**
     * Delegates to logInfo, so both names produce identical output.
     */
    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarning(tag, msg);
    }
}
