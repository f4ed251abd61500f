/*
 * Both methods hand a value to ChatHelper.trackPage; reportCoursePurchased builds a new one with
 * field c set to the course id as text.
 */
package com.nd.hy.android.hermes.assist.util;

import cn.xiaoneng.e.j;

/**
 * 页面上报（小能页面跟踪）：待支付、支付成功等页面；购买成功作为已购页面上报。
 */
public final class PageReporter {

    public static void reportPage(j page) {
        ChatHelper.trackPage(page);
    }

    public static void reportCoursePurchased(long courseId) {
        j page = new j();
        page.c = String.valueOf(courseId);
        ChatHelper.trackPage(page);
    }
}
