/*
 * Turns server time text into a Date or epoch milliseconds by trying each pattern in turn, giving
 * null or 0 when none fits.
 */
package com.nd.hy.android.hermes.assist.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 解析服务器给的时间文本（ISO 8601，带或不带时区和毫秒，或只有日期）。
 */
public final class DateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};

    /** null when the text is no date. */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        // Rewrites a trailing Z to +0000 and an offset such as +08:00 to +0800, because the Z
        // pattern letter reads only the form without a colon.
        String s = text.trim().replaceAll("Z$", "+0000").replaceAll("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        // Order matters: parse accepts a matching prefix, so a date-only pattern tried first would
        // drop the time and zone.
        for (String pattern : PATTERNS) {
            try {
                return new SimpleDateFormat(pattern, Locale.CHINA).parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** 0 when the text is no date. */
    public static long parseMillis(String text) {
        Date date = parseDate(text);
        return date == null ? 0 : date.getTime();
    }
}
