/*
 * Hands out one shared TimeManager whose server time is simply the device clock in milliseconds.
 */
package com.nd.hy.android.hermes.assist;

/**
 * 服务器时间（不与服务器校时，即本机时间）。
 */
public final class TimeManager {

    private static final TimeManager INSTANCE = new TimeManager();

    public static TimeManager getInstance() {
        return INSTANCE;
    }

    public long getServerTime() {
        return System.currentTimeMillis();
    }
}
