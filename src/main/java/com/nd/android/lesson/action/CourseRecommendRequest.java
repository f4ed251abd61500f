/*
 * Fetches, through CourseApi, the courses a coupon applies to, pageSize at a time.
 */
package com.nd.android.lesson.action;

import com.nd.android.lesson.model.CourseRecommendedList;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.frame.action.Action;

/**
 * 一页（从 1 起）可用某张优惠券的课程。
 */
public class CourseRecommendRequest implements Action<CourseRecommendedList> {

    private final int couponId;
    private final int pageSize;
    private final int pageIndex;

    public CourseRecommendRequest(int couponId, int pageSize, int pageIndex) {
        this.couponId = couponId;
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public CourseRecommendedList execute() throws Exception {
        // Blocks for the first answer and gives the page via getDataOrError; an observable that
        // ends without an answer makes first() throw instead of returning.
        return CourseApi.getCouponCourses(couponId, pageSize, pageIndex).toBlocking().first().getDataOrError();
    }
}
