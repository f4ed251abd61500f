/*
 * Asks the Rx API client whether the user has joined a course.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.service.api.AppClient;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 用户是否已加入（可以学习）这门课程。
 */
public class CourseStudyStatusRequest implements Action<Boolean> {

    private final long courseId;

    public CourseStudyStatusRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public Boolean execute() throws Exception {
        // Unlike the CourseApi actions, this returns the Boolean as it comes, with no envelope
        // step.
        return AppClient.INSTANCE.getRxApi().checkCourseJoined(courseId).toBlocking().first();
    }
}
