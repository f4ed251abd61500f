package com.up91.android.exercise.util;

/**
 * Writes a rate given in whole percent as text, such as "35%".
 */
public final class RateFormatter {

    private RateFormatter() {
    }

    public static String format(int percent) {
        return percent + "%";
    }
}
