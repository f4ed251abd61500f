/*
 * Fetches one page of a course's evaluations; size and page pick the page, and hasContent is
 * passed on as the flag that CourseApi.getEvaluates takes.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseEvaluates;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 一页课程评价的请求。
 */
public class CourseEvaluatesRequest implements Action<CourseEvaluates> {

    private final long courseId;
    private final int size;
    private final int page;
    private final boolean hasContent;

    public CourseEvaluatesRequest(long courseId, int size, int page, boolean hasContent) {
        this.courseId = courseId;
        this.size = size;
        this.page = page;
        this.hasContent = hasContent;
    }

    @Override
    public CourseEvaluates execute() throws Exception {
        // The first answer is awaited synchronously and unwrapped with getDataOrError.
        return CourseApi.getEvaluates(courseId, size, page, hasContent).toBlocking().first().getDataOrError();
    }
}
