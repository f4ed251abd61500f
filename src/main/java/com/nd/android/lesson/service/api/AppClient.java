package com.nd.android.lesson.service.api;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.AssistManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Calls to the course server (AppConfig.lessonRawApi) that screens subscribe to.
 */
public enum AppClient {
    INSTANCE;

    private final RxApi rxApi = new RxApi();

    public RxApi getRxApi() {
        return rxApi;
    }

    public static class RxApi {

        /**
         * Emits whether the signed-in user has joined (bought or enrolled in) the course: the
         * server holds an enrolment of the user for it, or answers 404.
         */
        public Observable<Boolean> checkCourseJoined(final long courseId) {
            return Observable.fromCallable(new Callable<Boolean>() {
                @Override
                public Boolean call() throws IOException {
                    HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi.replaceAll("/+$", "") + "/v1/users/"
                            + AssistManager.getInstance().getUid() + "/enrolments/" + courseId).openConnection();
                    try {
                        int code = connection.getResponseCode();
                        if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                            return false;
                        }
                        if (code / 100 != 2) {
                            throw new IOException("enrolments: HTTP " + code);
                        }
                        return true;
                    } finally {
                        connection.disconnect();
                    }
                }
            });
        }
    }
}
