package com.nd.android.lesson.course.data;

import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.course.list.CourseListCache;

/**
 * The course data of the signed-in user kept on the device.
 */
public final class CourseDataManager {

    private CourseDataManager() {
    }

    /** Drops the user's cached profile and course lists. */
    public static void clear() {
        PersonalInfoCache.clear();
        CourseListCache.clear();
    }
}
