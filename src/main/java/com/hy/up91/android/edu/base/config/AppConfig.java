package com.hy.up91.android.edu.base.config;

/**
 * Settings of this build of the exam-preparation app.
 */
public class AppConfig {

    /** The product code of this build (the app package ends with it). */
    public static String appCode = "p18";

    /** True for the accounting builds, which show the accounting guide. */
    public static boolean isKjApp = false;

    /** The exam-preparation server: the component's base_url setting. */
    public static String baseUrl;

    /** Third-party sign-in: no QQ or Weibo app is registered for this build, so both stay empty. */
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    public static String weiboRedirectUrl = "";
    public static String weiboScope = "";
    public static String thirdPartyAppId = "";
    /** QQ sign-in through the web page instead of the QQ app, and where that page returns. */
    public static boolean qqWapEnabled = false;
    public static String qqCallbackUrl = "auth://tauth.qq.com/";
}
