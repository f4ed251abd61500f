package com.hy.up91.android.edu.service.impl;

import com.hy.up91.android.edu.service.EduApi;

/**
 * Base of the services that wrap calls of the exam-preparation server's API.
 */
public abstract class ServiceBase {

    protected EduApi getApi() {
        return EduApi.INSTANCE;
    }
}
