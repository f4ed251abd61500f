package com.nd.smartcan.frame.log;

import com.nd.smartcan.commons.util.log.Logger;

import org.apache.log4j.LogManager;

/**
 * 类说明：
 * 实现轻量级日志接口 {@code Logger} ，适配至Log4j。
 *
 */
public class Log4JAdapter implements Logger{
    @Override
    public void debug(String tag, String log) {
        // The tag is passed to getLogger on every call. This adapter caches nothing per tag.
        LogManager.getLogger(tag).debug(log);
    }

    @Override
    public void error(String tag, String log) {
        LogManager.getLogger(tag).error((Object) log);
    }

    @Override
    public void info(String tag, String log) {
        LogManager.getLogger(tag).info(log);
    }

    @Override
    public void warn(String tag, String log) {
        LogManager.getLogger(tag).warn(log);
    }
}
