/*
 * Logs the start and end of a provider search as debug lines under one tag;
 * SectionProviderSearchFunc calls both around each provider search.
 */
package com.nd.sdp.android.common.search_widget.utils;

import android.util.Log;

/**
 * Reports when a provider's search starts and ends.
 */
public final class SearchReporter {

    private static final String TAG = "SearchReporter";

    private SearchReporter() {
    }

    public static void reportStart(String sourceCode) {
        Log.d(TAG, "search start, source " + sourceCode);
    }

    public static void reportEnd(String sourceCode, String keyword) {
        Log.d(TAG, "search end, source " + sourceCode + ", keyword " + keyword);
    }
}
