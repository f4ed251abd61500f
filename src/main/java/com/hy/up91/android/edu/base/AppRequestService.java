package com.hy.up91.android.edu.base;

import android.content.Context;

/**
 * The request service that the hermes frame is started with: one per application.
 */
public class AppRequestService {

    private static AppRequestService instance;

    public static synchronized AppRequestService getInstance(Context context) {
        if (instance == null) {
            instance = new AppRequestService();
        }
        return instance;
    }
}
