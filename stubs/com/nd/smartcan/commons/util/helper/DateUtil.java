package com.nd.smartcan.commons.util.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the maker's commons library class of the same name: formats times as text.
 */
public final class DateUtil {

    private DateUtil() {
    }

    public static String getDateFormatString(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    /** The current time in the given format. */
    public static String getDateString(SimpleDateFormat format) {
        return format.format(new Date());
    }
}
