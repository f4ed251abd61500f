/*
 * Remembers, for each user, which course that user is studying. One record is kept in memory in
 * the static field current, and records are persisted through a cache keyed by user id. Every
 * public lookup calls switchUser first: it drops the record when nobody is logged in, and
 * otherwise loads or creates the record for the given user. getCurrentCourseId falls back to the
 * configured default course when courses can't be selected. getCurrentCourse fills in the Course
 * object from the local database when only the id is known.
 */
package com.hy.up91.android.edu.service.cache;

import com.activeandroid.query.Select;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.commons.util.AsyncTaskBase;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.sdp.imapp.fix.Hack;

public class UserStudyRecord {

    private static UserStudyRecord current;
    private static final CacheStore<Long, UserStudyRecord> cache = new CacheStore<>(AppContext.getContext(), "userStudyRecord", UserStudyRecord.class);

    private Course course;

    @JsonProperty
    private int courseId;

    @JsonProperty
    private long userId;

    public UserStudyRecord ()
    {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UserStudyRecord (long userId)
    {
        this.userId = userId;
    }

    public static int getCurrentCourseId() {
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        switchUser(userId);
        // A stored non-zero id wins; 0 means no course has been chosen yet.
        if (current != null && current.courseId != 0) {
            return current.courseId;
        }
        // When the user can't choose a course, the default is assigned and saved; otherwise 0 is
        // returned to signal that there is no course.
        if (!AppConfig.isCourseSelectable()) {
            if (current == null) {
                current = new UserStudyRecord(userId);
            }
            current.courseId = AppConfig.getDefaultCourseId();
            current.save();
            return current.courseId;
        }
        return 0;
    }

    public static void switchUser(long userId) {

        // 判断用户的登录状态
        if ( !AssistModule.INSTANCE.getUserState().isLogin() ) {
            current = null;
            return;
        }

        // User id 0 leaves current unchanged, so a record of an earlier user stays in place.
        if (userId == 0)
        {
            return;
        }
        // Reuses current for the same user; otherwise reads the cache and creates an empty record
        // on a miss.
        if (current == null || current.userId != userId) {
            current = cache.get(userId);
            if (current == null) {
                current = new UserStudyRecord(userId);
            }
        }
    }

    public static void saveCourse(long userId, final Course course) {
        switchUser(userId);
        if (current != null) {
            current.courseId = course.getCourseId();
            current.course = course;
            // Captured in a final local because the task runs later, when current may already
            // belong to another user.
            final UserStudyRecord record = current;
            new AsyncTaskBase() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public Object call() throws Exception {
                    record.save();
                    return null;
                }
            }.execute();
        }
    }

    public void save() {
        cache.put(this.userId, this);
    }

    public static Course getCurrentCourse(){
        long userId = AssistModule.INSTANCE.getUserState().getUserId();
        switchUser(userId);
        if (current == null ){
            getCurrentCourseId();
        }
        if(current != null && current.course == null){
            // Looks up a course row matching both ids; RANDOM() ordering means an arbitrary row is
            // taken if several match. A null result leaves course null, so the next call queries
            // again.
            current.course = new Select()
                    .from(Course.class)
                    .where("courseId = ?", current.courseId)
                    .where("userId = ?", userId)
                    .orderBy("RANDOM()")
                    .executeSingle();
        }


        return current != null ? current.course : null;
    }
}
