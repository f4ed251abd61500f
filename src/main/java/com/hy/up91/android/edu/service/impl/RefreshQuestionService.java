/*
 * Loads a page of refresh questions for a course from the exercise API and attaches extra data
 * that the response lacks. Both loaders send the app's version code and a flag that is true for
 * page 0. For a course whose status is 4, both also add purchase info fetched separately.
 * loadRefreshQuestion adds refresh progress only when RefreshStateHelper enables it, while
 * loadQuestionWithoutProcess always tries to add it; in both, a failed progress call is only
 * logged. loadCourseInfo passes through to CourseInfoService with a fixed second argument of 2.
 */
package com.hy.up91.android.edu.service.impl;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.hy.up91.android.edu.service.model.Course;
import com.hy.up91.android.edu.service.protocol.RefreshService;
import com.hy.up91.android.edu.view.RefreshStateHelper;
import com.nd.android.lesson.model.CourseInfo;
import com.nd.android.lesson.service.api.course.CourseApi;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.frame.base.AppContext2;
import com.nd.sdp.imapp.fix.Hack;
import com.up91.android.exercise.service.api.AppClient;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import rx.Observable;
import rx.functions.Func1;

/**
 * 智能刷新服务
 * 提供加载刷新试题和刷新进度两个功能
 */
public class RefreshQuestionService extends ServiceBase implements RefreshService {

    public RefreshQuestionService() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<RefreshQuestion> loadRefreshQuestion(final Course course, int pageIndex, int pageSize, int order) {
        // A null course falls back to the course id kept in the user state; that one id is used
        // for the question, purchase and progress requests.
        final int finalCourseId =
                course != null
                        ? course.getCourseId()
                        : AssistModule.INSTANCE.getUserState().getCourseId();
        // Reads this app's own package info so that its versionCode can be sent with the request.
        PackageManager pm = AppContext2.getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(AppContext2.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int vc = pi.versionCode;
        // The fifth argument is true only for the first page, pageIndex 0.
        return getExerciseApi()
                .getRefreshQuestions(finalCourseId, pageIndex, pageSize, order,pageIndex == 0,vc)
                .flatMap(new Func1<BaseEntry<RefreshQuestion>, Observable<RefreshQuestion>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<RefreshQuestion> call(BaseEntry<RefreshQuestion> entry) {
                        // An error entry throws here; RxJava delivers it to subscribers as
                        // onError, and none of the extra calls below run.
                        entry.throwRuntimeExceptionIfError();
                        RefreshQuestion refreshQuestion = entry.getData();

                        // Purchase info is fetched only when a course object was passed; with a
                        // null course the status check is skipped, even though an id was found
                        // from the user state.
                        if (course != null && course.getStatu() == 4) {
                            // This is a synchronous call made inside flatMap, so it runs on
                            // whatever thread emits the entry.
                            refreshQuestion.setCourseBuyInfo(CourseApi.getCourseBuyInfo(finalCourseId));
                        }

                        if (RefreshStateHelper.isRefreshProcessEnabled()) {
                            // Progress is optional: any exception, including an error entry, is
                            // logged at debug level and the questions are still emitted without
                            // progress.
                            try {
                                AppClient client = AppClient.INSTANCE;
                                BaseEntry<RefreshProcessInfo> rbe = client.getApi().getRefreshProcess(finalCourseId);
                                rbe.throwRuntimeExceptionIfError();
                                refreshQuestion.setRefreshProcess(rbe.getData());
                            } catch (Exception e) {
                                // String.valueOf turns a null exception message into the text null
                                // before logging.
                                Log.d(RefreshQuestionService.class.getSimpleName(), String.valueOf(e.getMessage()));
                            }
                        }

                        return Observable.just(refreshQuestion);
                    }
                });
    }
    @Override
    public Observable<RefreshQuestion> loadQuestionWithoutProcess(final Course course, int pageIndex, int pageSize, int order) {
        // Uses the same course id fallback and version lookup as loadRefreshQuestion.
        final int finalCourseId =
                course != null
                        ? course.getCourseId()
                        : AssistModule.INSTANCE.getUserState().getCourseId();
        PackageManager pm = AppContext2.getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(AppContext2.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int vc = pi.versionCode;
        return getExerciseApi()
                .getRefreshQuestions(finalCourseId, pageIndex, pageSize, order,pageIndex == 0,vc)
                .flatMap(new Func1<BaseEntry<RefreshQuestion>, Observable<RefreshQuestion>>() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public Observable<RefreshQuestion> call(BaseEntry<RefreshQuestion> entry) {
                        entry.throwRuntimeExceptionIfError();
                        RefreshQuestion refreshQuestion = entry.getData();

                        if (course != null && course.getStatu() == 4) {
                            refreshQuestion.setCourseBuyInfo(CourseApi.getCourseBuyInfo(finalCourseId));

                        }
                        // Unlike loadRefreshQuestion, progress is requested whatever
                        // RefreshStateHelper reports; failures are still only logged.
                        try {
                            AppClient client = AppClient.INSTANCE;
                            BaseEntry<RefreshProcessInfo> rbe = client.getApi().getRefreshProcess(finalCourseId);
                            rbe.throwRuntimeExceptionIfError();
                            refreshQuestion.setRefreshProcess(rbe.getData());
                        } catch (Exception e) {
                            Log.d(RefreshQuestionService.class.getSimpleName(), String.valueOf(e.getMessage()));
                        }


                        return Observable.just(refreshQuestion);
                    }
                });
    }

    @Override
    public Observable<CourseInfo> loadCourseInfo(int courseId){
        // The second argument is fixed at 2 and is interpreted by CourseInfoService.
        return CourseInfoService.getCourseInfo(courseId,2);
    }
}
