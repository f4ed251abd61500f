package com.nd.sdp.android.common.search_widget.utils;

import java.util.ArrayList;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    /**
     * A new list with at most the first count items.
     */
    public static <T> List<T> limit(List<T> list, int count) {
        return new ArrayList<T>(list.subList(0, Math.min(Math.max(count, 0), list.size())));
    }
}
