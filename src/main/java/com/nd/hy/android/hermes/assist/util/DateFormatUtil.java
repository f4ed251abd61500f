/*
 * Formats a date by pattern in the Chinese locale, with a new SimpleDateFormat on each call, since
 * that class is not thread-safe.
 */
package com.nd.hy.android.hermes.assist.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateFormatUtil {

    /** "" for no date. */
    public static String format(Date date, String pattern) {
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
