package com.nd.android.lesson.service.api.client;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * Course calls to the course server (AppConfig.lessonRawApi).
 */
public class CourseApi {

    /**
     * The exam types (courses) open to the user.
     */
    public static Observable<BaseEntry<List<String>>> getCourseList(long uid) {
        return get("/v1/users/" + uid + "/courses", new TypeToken<BaseEntry<List<String>>>() {
        }.getType());
    }

    /**
     * GETs path from the course server when subscribed and reads the answer's envelope.
     */
    static <T> Observable<T> get(final String path, final Type type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi + path).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException(path + ": HTTP " + code);
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        return new Gson().fromJson(reader, type);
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
