package com.hy.up91.android.edu.service;

import com.google.gson.Gson;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.functions.Func1;

/**
 * Calls to the exam-preparation server (AppConfig.baseUrl), whose answers come in a BaseEntry.
 */
public class EduServer {

    /**
     * GETs path when subscribed and emits the entry's data; an error entry ends in onError.
     * entryType is the BaseEntry type of the answer.
     */
    public static <T> Observable<T> get(String path, Type entryType) {
        return EduServer.<T>call(path, null, entryType).map(EduServer.<T>data());
    }

    /** POSTs body (JSON) to path when subscribed and emits the entry's data. */
    public static <T> Observable<T> post(String path, JSONObject body, Type entryType) {
        return EduServer.<T>call(path, body, entryType).map(EduServer.<T>data());
    }

    /** POSTs body (JSON) to path when subscribed and emits the answer's entry as it came. */
    public static <T> Observable<BaseEntry<T>> postEntry(String path, JSONObject body, Type entryType) {
        return call(path, body, entryType);
    }

    private static <T> Func1<BaseEntry<T>, T> data() {
        return new Func1<BaseEntry<T>, T>() {
            @Override
            public T call(BaseEntry<T> entry) {
                return entry.getDataOrError();
            }
        };
    }

    private static <T> Observable<BaseEntry<T>> call(final String path, final JSONObject body, final Type entryType) {
        return Observable.fromCallable(new Callable<BaseEntry<T>>() {
            @Override
            public BaseEntry<T> call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl.replaceAll("/+$", "") + path).openConnection();
                try {
                    if (body != null) {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    int code = connection.getResponseCode();
                    if (code / 100 != 2) {
                        throw new IOException(path + ": HTTP " + code);
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        return new Gson().fromJson(reader, entryType);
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
