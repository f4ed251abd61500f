/*
 * Queries the user's account for a course at a given amount through CourseApi.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.UserAccountInfo;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 用户余额及本课程在该金额下可用的最优优惠券。
 */
public class UserAccountRequest implements Action<UserAccountInfo> {

    private final long courseId;
    private final int amount;

    public UserAccountRequest(long courseId, int amount) {
        this.courseId = courseId;
        this.amount = amount;
    }

    @Override
    public UserAccountInfo execute() throws Exception {
        // Blocks until the first answer and hands back its data via getDataOrError; errors from
        // the call propagate out of execute.
        return CourseApi.getUserAccount(courseId, amount).toBlocking().first().getDataOrError();
    }
}
