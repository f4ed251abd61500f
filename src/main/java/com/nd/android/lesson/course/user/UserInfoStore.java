package com.nd.android.lesson.course.user;

import com.nd.android.lesson.course.info.PersonalInfoCache;
import com.nd.android.lesson.model.PersonalInfo;

/**
 * The current user's study profile, as kept by PersonalInfoCache.
 */
public class UserInfoStore {

    /** The profile, or null when it was never loaded. */
    public static PersonalInfo getPersonalInfo() {
        return PersonalInfoCache.get();
    }
}
