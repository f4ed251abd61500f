package com.nd.android.lesson.cache;

import com.nd.android.lesson.model.Chapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The catalogs (chapter trees) of courses kept while the app runs, by course id.
 */
public final class CatalogCache {

    private static final Map<Long, Chapter> catalogs = new HashMap<Long, Chapter>();

    private CatalogCache() {
    }

    public static synchronized Chapter get(long courseId) {
        return catalogs.get(courseId);
    }

    public static synchronized void save(Chapter catalog, long courseId) {
        catalogs.put(courseId, catalog);
    }
}
