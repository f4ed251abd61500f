package com.up91.android.exercise.launcher;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.up91.android.exercise.service.model.RefreshQuestion;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Loads the practice questions from the exam-preparation server (AppConfig.baseUrl).
 */
public final class RefreshQuestionLauncher {

    private RefreshQuestionLauncher() {
    }

    /** Emits one page of the practice questions, in the given order, when subscribed. */
    public static Observable<RefreshQuestion> load(final int pageIndex, final int order, final int pageSize) {
        return Observable.fromCallable(new Callable<RefreshQuestion>() {
            @Override
            public RefreshQuestion call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/refresh_questions?page_index="
                        + pageIndex + "&order=" + order + "&page_size=" + pageSize).openConnection();
                try {
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("refresh questions: HTTP " + connection.getResponseCode());
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        BaseEntry<RefreshQuestion> entry = new Gson().fromJson(reader,
                                new TypeToken<BaseEntry<RefreshQuestion>>() {
                                }.getType());
                        return entry.getDataOrError();
                    } finally {
                        reader.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        });
    }
}
