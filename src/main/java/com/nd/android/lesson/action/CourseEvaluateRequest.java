/*
 * Posts a course's score and comment through CourseApi and returns the stored CourseEvaluate.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 课程评价（评分和文字）的提交。
 */
public class CourseEvaluateRequest implements Action<CourseEvaluate> {

    private final int courseId;
    private final int score;
    private final String comment;

    public CourseEvaluateRequest(int courseId, int score, String comment) {
        this.courseId = courseId;
        this.score = score;
        this.comment = comment;
    }

    @Override
    public CourseEvaluate execute() throws Exception {
        // Waits on the calling thread for the first answer, so it must run off the main thread;
        // the value comes from getDataOrError.
        return CourseApi.evaluate(courseId, score, comment).toBlocking().first().getDataOrError();
    }
}
