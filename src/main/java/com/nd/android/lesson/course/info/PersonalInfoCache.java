package com.nd.android.lesson.course.info;

import com.nd.android.lesson.model.PersonalInfo;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * The study profile of each user as last loaded, so that it is not asked for again.
 */
public class PersonalInfoCache {

    private static CacheStore<Long, PersonalInfo> store;

    private static CacheStore<Long, PersonalInfo> store() {
        if (store == null) {
            store = new CacheStore<Long, PersonalInfo>(AppContext.getContext(), "personal_info", PersonalInfo.class);
        }
        return store;
    }

    /** The current user's profile, or null when it was never loaded. */
    public static PersonalInfo get() {
        return store().get(AssistManager.getInstance().getUid());
    }

    public static void save(PersonalInfo info) {
        store().put(AssistManager.getInstance().getUid(), info);
    }

    /** Drops the cached data of every user. */
    public static void clear() {
        store().clear();
    }
}
