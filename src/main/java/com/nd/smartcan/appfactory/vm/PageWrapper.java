package com.nd.smartcan.appfactory.vm;

import android.content.Intent;

import java.util.Map;

/**
 * 页面信息：页面 Activity 类名，以及可选的启动 Intent 和参数
 */
public class PageWrapper {
    private final String mClassName;
    private Intent mIntent;
    private Map<String, String> mParamMap;

    public PageWrapper(String className) {
        mClassName = className;
    }

    public String getClassName() {
        return mClassName;
    }

    public Intent getIntent() {
        return mIntent;
    }

    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    public Map<String, String> getParamMap() {
        return mParamMap;
    }

    public void setParamMap(Map<String, String> paramMap) {
        mParamMap = paramMap;
    }
}
