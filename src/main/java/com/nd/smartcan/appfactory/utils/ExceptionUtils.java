package com.nd.smartcan.appfactory.utils;

import com.nd.android.exception.ExcLevel;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.Map;

/**
 * 异常上报（写入日志；崩溃收集服务在应用之外）
 */
public final class ExceptionUtils {
    private static final String TAG = "ExceptionUtils";

    private ExceptionUtils() {
    }

    public static void uploadException(String module, int code, Throwable e, ExcLevel level, String tag,
                                       Map<String, Object> extra) {
        Logger.w(TAG, "[" + level + "] " + module + " " + code + (tag != null ? " " + tag : "")
                + " " + extra + " " + (e != null ? e.toString() : ""));
    }
}
