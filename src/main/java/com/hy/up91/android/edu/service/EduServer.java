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

/**
 * Calls to the exam-preparation server (AppConfig.baseUrl), whose answers come in a BaseEntry.
 */
class EduServer {

    /**
     * GETs path when subscribed and emits the entry's data; an error entry ends in onError.
     * entryType is the BaseEntry type of the answer.
     */
    static <T> Observable<T> get(String path, Type entryType) {
        return call(path, null, entryType);
    }

    /** POSTs body (JSON) to path when subscribed and emits the entry's data. */
    static <T> Observable<T> post(String path, JSONObject body, Type entryType) {
        return call(path, body, entryType);
    }

    private static <T> Observable<T> call(final String path, final JSONObject body, final Type entryType) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws IOException {
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + path).openConnection();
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
                        BaseEntry<T> entry = new Gson().fromJson(reader, entryType);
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
