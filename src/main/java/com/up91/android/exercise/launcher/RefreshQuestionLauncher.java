package com.up91.android.exercise.launcher;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.service.EduServer;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.RefreshQuestion;
import com.up91.android.exercise.service.model.smart.RefreshProcessInfo;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Loads the practice questions from the exam-preparation server (AppConfig.baseUrl), and continues
 * the user's last practice.
 */
public final class RefreshQuestionLauncher {

    private RefreshQuestionLauncher() {
    }

    /** Told how to continue the user's last practice. */
    public interface ReloadListener {

        /** The last practice was a race (1) or a paper (2): its page continues it. */
        void onTabSelected(int tab);

        void onLoadError(String msg);

        /** The last practice was in the question bank: the practice state is loaded anew. */
        void onReload();
    }

    /**
     * Loads where the current course's last practice stopped and hands on to the listener, on
     * the main thread.
     */
    public static void launch(Activity activity, final ReloadListener listener) {
        JSONObject body = new JSONObject();
        try {
            body.put("course_id", UserStudyRecord.getCurrentCourseId());
        } catch (org.json.JSONException e) {
            listener.onLoadError(e.getMessage());
            return;
        }
        EduServer.<RefreshProcessInfo>post("/v1/refresh_processes/actions/query", body,
                new TypeToken<BaseEntry<RefreshProcessInfo>>() {
                }.getType())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<RefreshProcessInfo>() {
                    @Override
                    public void call(RefreshProcessInfo info) {
                        if (info == null || info.getOprType() == 0) {
                            listener.onReload();
                        } else {
                            listener.onTabSelected(info.getOprType());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        listener.onLoadError(throwable.getMessage());
                    }
                });
    }

    /**
     * Emits one page of the current course's practice questions, in the given order, when
     * subscribed.
     */
    public static Observable<RefreshQuestion> load(int pageIndex, int order, int pageSize) {
        JSONObject body = new JSONObject();
        try {
            body.put("course_id", UserStudyRecord.getCurrentCourseId());
            body.put("page_index", pageIndex);
            body.put("page_size", pageSize);
            body.put("order", order);
        } catch (org.json.JSONException e) {
            return Observable.error(e);
        }
        return EduServer.post("/v1/refresh_questions/actions/query", body,
                new TypeToken<BaseEntry<RefreshQuestion>>() {
                }.getType());
    }
}
