/*
 * Opens a course's study page, passing courseId cast to int, which keeps only its low 32 bits, and
 * false.
 */
package com.nd.android.lesson.view.activity;

import android.app.Activity;

import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.view.study.CourseStudyActivity;

/**
 * 打开一门已开通的课程：进入课程学习页。
 */
public final class LessonLauncher {

    public static void start(Activity activity, long courseId, String title, String coverUrl, CourseInfo info) {
        CourseStudyActivity.start(activity, (int) courseId, false);
    }
}
