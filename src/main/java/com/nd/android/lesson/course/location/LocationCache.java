package com.nd.android.lesson.course.location;

import java.util.List;

/**
 * The exam locations of the current course package, kept while the app runs; null until loaded.
 */
public final class LocationCache {

    private static String[] locations;

    private LocationCache() {
    }

    public static String[] getLocations() {
        return locations;
    }

    public static void setLocations(List<String> list) {
        locations = list.toArray(new String[list.size()]);
    }

    public static void clear() {
        locations = null;
    }
}
