/*
 * Loads one course's CourseDetail by id through CourseApi.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 课程详情请求。
 */
public class CourseDetailRequest implements Action<CourseDetail> {

    private final long courseId;

    public CourseDetailRequest(long courseId) {
        this.courseId = courseId;
    }

    @Override
    public CourseDetail execute() throws Exception {
        // Blocks until the first answer arrives and returns the result of getDataOrError on it.
        return CourseApi.getCourseDetail(courseId).toBlocking().first().getDataOrError();
    }
}
