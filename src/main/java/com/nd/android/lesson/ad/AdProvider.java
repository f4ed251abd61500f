/*
 * Fetches a position's ads with a plain HttpURLConnection inside Observable.fromCallable, so
 * nothing is sent until subscription and the request runs on whatever thread subscribes. Gson
 * reads the envelope, and getDataOrError gives the ads.
 */
package com.nd.android.lesson.ad;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.nd.hy.android.hermes.assist.base.BaseEntry;
import com.nd.hy.android.hermes.assist.model.Advertisement;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The ads of an ad position, from the course server (AppConfig.lessonRawApi), in its answer envelope.
 */
public final class AdProvider {

    private AdProvider() {
    }

    /** Emits the position's ads when subscribed, or null when the position has none. */
    public static Observable<Advertisement> getAdvertisement(final int position) {
        return Observable.fromCallable(new Callable<Advertisement>() {
            @Override
            public Advertisement call() throws IOException {
                // Trailing slashes are stripped from the base before the path is added, so a base
                // ending in "/" doesn't produce a double slash.
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.lessonRawApi.replaceAll("/+$", "")
                        + "/v1/advertisements/" + position).openConnection();
                try {
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        return null;
                    }
                    // Any code outside 200..299 other than 404 fails the observable, e.g. 500 /
                    // 100 = 5.
                    if (code / 100 != 2) {
                        throw new IOException("advertisements: HTTP " + code);
                    }
                    Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    try {
                        BaseEntry<Advertisement> entry = new Gson().fromJson(reader, new TypeToken<BaseEntry<Advertisement>>() {
                        }.getType());
                        return entry.getDataOrError();
                    } finally {
                        // The reader is closed and the connection disconnected in finally blocks,
                        // so both are released on errors too.
                        reader.close();
                    }
                } finally {
                    connection.disconnect();
                }
            }
        });
    }
}
