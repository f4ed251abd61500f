package com.up91.android.exercise.service.net;

import com.hy.up91.android.edu.base.config.AppConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks that the exam-preparation server (AppConfig.baseUrl) answers.
 */
public class NetworkTester {

    private static final int TIMEOUT_MILLIS = 5000;

    /**
     * True when the server answers an HTTP request at all; false when it can't be reached.
     * Blocks, so call it off the main thread.
     */
    public static Boolean testConnection() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(AppConfig.baseUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            return connection.getResponseCode() > 0;
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
