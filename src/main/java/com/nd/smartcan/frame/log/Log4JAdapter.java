package com.nd.smartcan.frame.log;

import com.nd.smartcan.commons.util.log.Logger;

import org.apache.log4j.k;

/**
 * 类说明：
 * 实现轻量级日志接口 {@code Logger} ，适配至Log4j。
 *
 */
public class Log4JAdapter implements Logger{
    @Override
    public void debug(String tag, String log) {
        // The tag is passed to k.b on every call. This adapter caches nothing per tag.
        k.b(tag).a(log);
    }

    @Override
    public void error(String tag, String log) {
        k.b(tag).b((Object) log);
    }

    @Override
    public void info(String tag, String log) {
        k.b(tag).c(log);
    }

    @Override
    public void warn(String tag, String log) {
        k.b(tag).d(log);
    }
}
