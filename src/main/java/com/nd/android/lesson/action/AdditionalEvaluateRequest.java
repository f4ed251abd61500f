/*
 * Sends an added comment for an existing evaluation through CourseApi and returns the resulting
 * CourseEvaluate.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseEvaluate;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 追加评价的提交。
 */
public class AdditionalEvaluateRequest implements Action<CourseEvaluate> {

    private final int evaluateId;
    private final String comment;

    public AdditionalEvaluateRequest(int evaluateId, String comment) {
        this.evaluateId = evaluateId;
        this.comment = comment;
    }

    @Override
    public CourseEvaluate execute() throws Exception {
        // Blocks the calling thread until the first answer arrives, then takes its result through
        // getDataOrError.
        return CourseApi.addToEvaluate(evaluateId, comment).toBlocking().first().getDataOrError();
    }
}
