/*
 * Formats epoch milliseconds as year-month-day hour:minute on a 24-hour clock, in the device's
 * default time zone and locale.
 */
package com.nd.module_im.common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * IM 中显示的时间.
 */
public final class TimeUtils {
    private TimeUtils() {
    }

    public static String getTimeString(long timeMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeMillis));
    }
}
