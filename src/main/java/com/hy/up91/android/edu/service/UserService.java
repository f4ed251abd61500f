/*
 * Builds the request body and sends it over a plain HttpURLConnection inside fromCallable. Nothing
 * runs until subscription, and the work runs on whatever scheduler the caller chooses. A JSON
 * failure, an I/O failure or a non-2xx status each reach onError.
 */
package com.hy.up91.android.edu.service;

import com.hy.up91.android.edu.base.config.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * User calls to the exam-preparation server (AppConfig.baseUrl).
 */
public class UserService {

    /**
     * Registers the device account (device id and encrypted password), so that the device can
     * sign in without a user account. Emits true when the server accepted it.
     */
    public Observable<Boolean> registerDevice(final String deviceId, final String encryptedPassword) {
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws IOException, JSONException {
                JSONObject body = new JSONObject();
                body.put("device_id", deviceId);
                body.put("password", encryptedPassword);
                HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.baseUrl + "/v1/devices").openConnection();
                try {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = connection.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    // Closing the stream finishes the body before the response is asked for.
                    out.close();
                    // Sends the request and waits for the status line.
                    int code = connection.getResponseCode();
                    // Integer division passes only 200 to 299. For example, 204/100 is 2, while
                    // 302/100 is 3 and throws.
                    if (code / 100 != 2) {
                        throw new IOException("register device: HTTP " + code);
                    }
                    // The response body is never read, and any 2xx counts as accepted. The emitted
                    // value is therefore always true, and a refusal shows only as an error.
                    return true;
                } finally {
                    // Runs on both success and throw, so the connection is released either way.
                    connection.disconnect();
                }
            }
        });
    }
}
