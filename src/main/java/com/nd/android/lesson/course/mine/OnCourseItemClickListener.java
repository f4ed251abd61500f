/*
 * Callback for a click on one row of a course list, given the clicked view and its position.
 */
package com.nd.android.lesson.course.mine;

import android.view.View;

/**
 * 课程列表的一项被点击。
 */
public interface OnCourseItemClickListener {
    void onItemClick(View v, int position);
}
