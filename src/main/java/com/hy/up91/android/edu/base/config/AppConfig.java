package com.hy.up91.android.edu.base.config;

import com.hy.up91.android.edu.UCEventSendHelper;
import com.hy.up91.android.edu.base.Config;
import com.nd.hy.android.hermes.assist.AssistManager;
import com.nd.hy.android.hermes.frame.base.AppContext;

/**
 * Settings of this build of the exam-preparation app.
 */
public class AppConfig {

    /** The product code of this build (the app package ends with it). */
    public static String appCode = "p18";

    /** The product of this build, for the package lists that differ by product. */
    public static String PRODUCT_ID = appCode;

    /** True when this build offers only its own course packages (ids 17, 18, 3 and 71). */
    public static boolean FILTER_PACKAGES = true;

    /** Makes the chosen course package the one the app works in. */
    public static void setPackageId(int packageId) {
        Config.PACKAGE_ID = packageId;
        AssistManager.getInstance().setCurrentPackageId(packageId);
    }

    /** False: the course switcher lists the courses of the default package, without packages. */
    public static boolean usePackages = false;

    public static int getDefaultPackageId() {
        return Config.DEFAULT_PACKAGE_ID;
    }

    /** After a switch of course package: the screens reload their course state. */
    public static void resetCourseState() {
        AssistManager.getInstance().setPackageChanged(true);
    }

    /** True for the accounting builds, which show the accounting guide. */
    public static boolean isKjApp = false;

    /** The project and the sales channel of this build (some screens differ for "p136"). */
    public static String projectId = appCode;
    public static String channelCode = appCode;

    /** The app's social accounts that About shows; an empty name hides its row. */
    public static String weiboName = "";
    public static String weixinName = "";

    /** False for the builds of one course, which always study defaultCourseId. */
    public static boolean courseSelectable = true;
    public static int defaultCourseId = 0;

    public static boolean isCourseSelectable() {
        return courseSelectable;
    }

    public static int getDefaultCourseId() {
        return defaultCourseId;
    }

    /** The study community's web page. */
    public static String COMMUNITY_URL = "http://community.learn.example/";

    /** True when the app may be shared from the mine tab. */
    public static boolean SHARE_ENABLED = true;

    /** The parcel-tracking service's key, part of its page address (string express_url). */
    public static String EXPRESS_KEY = "";

    /** The exam-preparation server: the component's base_url setting. */
    public static String baseUrl;

    /** The account name the app was built for; empty when users sign in with their own. */
    public static String loginName = "";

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
