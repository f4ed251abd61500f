/*
 * Builds home-page request paths from its arguments and hands them to the client CourseApi.get,
 * which runs the GET on subscription. Three methods unwrap the envelope through DataFunc, so an
 * error answer reaches subscribers as onError; getLocationList emits the envelope itself and
 * leaves the check to its caller.
 */
package com.nd.android.lesson.service.api.request;

import com.google.gson.reflect.TypeToken;
import com.nd.android.lesson.model.CourseRecommended;
import com.nd.android.lesson.model.CourseType;
import com.nd.android.lesson.model.LiveCourseSchedules;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 课堂首页向课程服务器（AppConfig.lessonRawApi）的请求，发出的是答复中的数据，出错的答复作为错误发出。
 */
public class CourseApi {

    /** 项目的课程类型 */
    public static Observable<List<CourseType>> getCourseTypes(int projectId) {
        // The explicit type argument gives get its T, which a chained call could not infer, so map
        // receives a matching BaseEntry; the full name avoids this class's own simple name.
        return com.nd.android.lesson.service.api.client.CourseApi.<BaseEntry<List<CourseType>>>get(
                "/v1/projects/" + projectId + "/course_types", new TypeToken<BaseEntry<List<CourseType>>>() {
                }.getType()).map(new DataFunc<List<CourseType>>());
    }

    /** 项目的直播课表的一页（从 1 起）；各开关原样交给服务器 */
    public static Observable<List<LiveCourseSchedules>> getLiveSchedules(int projectId, boolean recent, boolean mine,
                                                                         int size, int page, boolean free) {
        // Booleans print as true or false: projectId 3, recent true, mine false, size 20, page 1,
        // free false gives
        // /v1/projects/3/live_schedules?recent=true&mine=false&size=20&page=1&free=false.
        return com.nd.android.lesson.service.api.client.CourseApi.<BaseEntry<List<LiveCourseSchedules>>>get(
                "/v1/projects/" + projectId + "/live_schedules?recent=" + recent + "&mine=" + mine + "&size=" + size
                        + "&page=" + page + "&free=" + free, new TypeToken<BaseEntry<List<LiveCourseSchedules>>>() {
                }.getType()).map(new DataFunc<List<LiveCourseSchedules>>());
    }

    /** 项目中某一类型（0 为全部）的课程（entryType 0）或教材（其他） */
    public static Observable<List<CourseRecommended>> getCourses(int projectId, int typeId, int entryType) {
        return com.nd.android.lesson.service.api.client.CourseApi.<BaseEntry<List<CourseRecommended>>>get(
                "/v1/projects/" + projectId + "/courses?type=" + typeId + "&entry_type=" + entryType,
                new TypeToken<BaseEntry<List<CourseRecommended>>>() {
                }.getType()).map(new DataFunc<List<CourseRecommended>>());
    }

    /** The exam locations of a course package. */
    public static Observable<BaseEntry<List<String>>> getLocationList(int packageId) {
        return com.nd.android.lesson.service.api.client.CourseApi.<BaseEntry<List<String>>>get(
                "/v1/packages/" + packageId + "/locations", new TypeToken<BaseEntry<List<String>>>() {
                }.getType());
    }

    /**
     * Shared unwrapper; an exception from getDataOrError inside map turns into the stream's error.
     */
    static class DataFunc<T> implements Func1<BaseEntry<T>, T> {
        @Override
        public T call(BaseEntry<T> entry) {
            return entry.getDataOrError();
        }
    }
}
