package com.hy.up91.android.edu.base.config;

import com.hy.up91.android.edu.UCEventSendHelper;
import com.nd.hy.android.hermes.frame.base.AppContext;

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

    /** The UC organisation that accounts sign in to; none for this build. */
    public static String ORG_NAME = null;

    /** The course server: the component's lesson_raw_api setting. */
    public static String lessonRawApi;

    /** The web page where a user resets a forgotten password (on the exam-preparation server). */
    public static String forgetPasswordUrl = "";

    /** Third-party sign-in: no QQ or Weibo app is registered for this build, so both stay empty. */
    public static String qqAppId = "";
    public static String weiboAppKey = "";
    public static String weiboRedirectUrl = "";
    public static String weiboScope = "";
    public static String thirdPartyAppId = "";
    /** QQ sign-in through the web page instead of the QQ app, and where that page returns. */
    public static boolean qqWapEnabled = false;
    public static String qqCallbackUrl = "auth://tauth.qq.com/";

    /**
     * True when this part runs inside a host that has its own login: a login made on this part's
     * login screen is then announced to the host's components.
     */
    public static boolean innerLoginEnabled = false;

    public static void onInnerLogin() {
        UCEventSendHelper.sendLoginEvent(AppContext.getContext());
    }
}
