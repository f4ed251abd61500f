package com.nd.module_im.search_v2.util;

/**
 * The query as it is searched: without the blanks around it, never null.
 */
public final class SearchTextUtils {

    private SearchTextUtils() {
    }

    public static String normalize(String query) {
        return query == null ? "" : query.trim();
    }
}
