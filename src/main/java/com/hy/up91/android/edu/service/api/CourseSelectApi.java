/*
 * Posts the course id and blocks the calling thread until the server answers, then returns the
 * entry's data. Failures come back out of single(), so the Android main thread must not call this.
 */
package com.hy.up91.android.edu.service.api;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONObject;

/**
 * Tells the exam-preparation server which course the user now studies.
 */
public final class CourseSelectApi {

    private CourseSelectApi() {
    }

    public static Object selectCourse(int courseId) throws Exception {
        JSONObject body = new JSONObject();
        body.put("course_id", courseId);
        return EduServer.<Object>post("/v1/courses/actions/select", body, new TypeToken<BaseEntry<Object>>() {
        }.getType()).toBlocking().single();
    }
}
