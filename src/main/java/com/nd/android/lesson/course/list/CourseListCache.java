package com.nd.android.lesson.course.list;

import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

/**
 * The exam types (courses) that the current user can choose from, as last loaded.
 */
public class CourseListCache {

    private static CacheStore<Long, String[]> store;

    private static CacheStore<Long, String[]> store() {
        if (store == null) {
            store = new CacheStore<Long, String[]>(AppContext.getContext(), "course_list", String[].class);
        }
        return store;
    }

    /** The current user's list, or null when it was never loaded. */
    public static String[] get() {
        return store().get(AssistManager.getInstance().getUid());
    }

    public static void save(List<String> courses) {
        store().put(AssistManager.getInstance().getUid(), courses.toArray(new String[courses.size()]));
    }

    /** Drops the cached data of every user. */
    public static void clear() {
        store().clear();
    }
}
