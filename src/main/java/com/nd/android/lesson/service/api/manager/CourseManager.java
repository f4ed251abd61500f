package com.nd.android.lesson.service.api.manager;

import com.nd.android.lesson.model.Chapter;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.base.BizException;

import rx.Observable;
import rx.functions.Func1;

/**
 * Courses on the course server.
 */
public final class CourseManager {

    private CourseManager() {
    }

    /** The catalog (chapter tree) of a course, as its detail holds it. */
    public static Observable<Chapter> getCatalog(int courseId) throws BizException {
        return CourseApi.getCourseDetail(courseId).map(new Func1<BaseEntry<CourseDetail>, Chapter>() {
            @Override
            public Chapter call(BaseEntry<CourseDetail> entry) {
                return entry.getDataOrError().getCourseChapter();
            }
        });
    }
}
