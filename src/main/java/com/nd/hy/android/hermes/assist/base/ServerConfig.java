/*
 * Holds one compile-time constant, which javac copies into every class that reads it.
 */
package com.nd.hy.android.hermes.assist.base;

/**
 * 网站地址：课程页面的页面跟踪地址以它开头。
 */
public final class ServerConfig {

    public static final String WEB_URL = "http://www.learn.example";
}
