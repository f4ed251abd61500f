/*
 * Static, unsynchronized holder of the running Application and a measured init duration; each
 * value stays until its setter is called again.
 */
package com.nd.smartcan.frame.core;

import android.app.Application;

/**
 * 类说明：记录应用程序运行期的全局信息（Application 实例、AppDelegate 初始化耗时）。
 */
public final class AppRuntime {

    private static Application application;

    private static long initDuration;

    private AppRuntime() {
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static void setInitDuration(long duration) {
        initDuration = duration;
    }
}
