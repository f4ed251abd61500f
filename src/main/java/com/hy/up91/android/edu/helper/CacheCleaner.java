package com.hy.up91.android.edu.helper;

import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;

/**
 * Drops the study data cached on the device (profiles, course lists), so that the screens load
 * them again from the servers after the account or the course package changed.
 */
public class CacheCleaner {

    public static void clearAll() {
        PersonalInfoCache.clear();
        CourseListCache.clear();
    }
}
