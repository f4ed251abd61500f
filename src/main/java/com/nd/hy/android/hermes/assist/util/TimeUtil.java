package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Times as the servers write them.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 when it cannot be read. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
