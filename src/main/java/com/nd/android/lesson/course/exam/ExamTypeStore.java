package com.nd.android.lesson.course.exam;

import android.content.Context;

import com.nd.android.lesson.course.list.CourseListCache;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.frame.base.AppContext;

import java.util.List;

/**
 * The exam types of the current user (kept in CourseListCache) and the index of the one chosen.
 */
public class ExamTypeStore {

    private static final String PREFS = "exam_type";

    /** The cached exam types, or null when they were never loaded. */
    public static String[] getExamTypes() {
        return CourseListCache.get();
    }

    public static void saveExamTypes(List<String> examTypes) {
        CourseListCache.save(examTypes);
    }

    public static void setCurrentExamIndex(int index) {
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("current_index_" + AssistManager.getInstance().getUid(), index).apply();
    }
}
