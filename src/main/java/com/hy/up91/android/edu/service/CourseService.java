package com.hy.up91.android.edu.service;

import com.activeandroid.query.Select;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.android.lesson.model.CourseDetail;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.client.CourseApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.RefreshQuestion;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Course calls of the practice home: the practice state of a catalog node of the question bank
 * (exam-preparation server) and the course's sale information (course server).
 */
public class CourseService {

    /**
     * The spread of the user's answers over the catalog node (0: the bank's root) with its
     * children, in the bank (0: the course's first bank). type 1 loads the node, 3 loads it anew
     * after a practice.
     */
    public Observable<RefreshQuestion> getRefreshQuestion(Course course, int catalogId, int type, int bankId) {
        JSONObject body = new JSONObject();
        try {
            body.put("course_id", course != null ? course.getCourseId() : UserStudyRecord.getCurrentCourseId());
            body.put("catalog_id", catalogId);
            body.put("type", type);
            body.put("bank_id", bankId);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        return EduServer.post("/v1/refresh_questions/actions/query", body, new TypeToken<BaseEntry<RefreshQuestion>>() {
        }.getType());
    }

    /**
     * The courses of a course package, with the user's status in each; they are kept as the user's
     * rows of the Course table, where the course switcher and the current course read them.
     */
    public Observable<List<Course>> getCourseList(int packageId) {
        JSONObject body = new JSONObject();
        try {
            body.put("package_id", packageId);
        } catch (JSONException e) {
            return Observable.error(e);
        }
        return EduServer.<List<Course>>post("/v1/courses/actions/query", body, new TypeToken<BaseEntry<List<Course>>>() {
        }.getType()).doOnNext(new Action1<List<Course>>() {
            @Override
            public void call(List<Course> courses) {
                long userId = AssistModule.INSTANCE.getUserState().getUserId();
                for (Course course : courses) {
                    List<Course> stored = new Select().from(Course.class).where("courseId = ?", course.getCourseId())
                            .where("userId = ?", userId).execute();
                    for (Course old : stored) {
                        old.delete();
                    }
                    course.setUserId(userId);
                    course.save();
                }
            }
        });
    }

    /** The course as the course server sells it (price strategy, bought chapters). */
    public Observable<CourseInfo> getCourseInfo(int courseId) {
        return CourseApi.getCourseDetail(courseId).map(new Func1<BaseEntry<CourseDetail>, CourseInfo>() {
            @Override
            public CourseInfo call(BaseEntry<CourseDetail> entry) {
                return entry.getDataOrError().getLessonseInfo();
            }
        });
    }
}
