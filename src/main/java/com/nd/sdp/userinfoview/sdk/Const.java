/*
 * Holds the SDK's fixed values: component and event identifiers, shared-preference names, request
 * limits, the user-info query path and HTTP header names. EXPIRE_DURATION is one day in
 * milliseconds (1000 × 60 × 60 × 24 = 86,400,000), while DEFAULT_EXPIRATION_SECOND is the same day
 * in seconds (86,400), so check the unit before mixing them. SP_INTERCEPTION_LOG has a %d slot
 * that a String.format-style call must fill with a number.
 */
package com.nd.sdp.userinfoview.sdk;

import com.nd.sdp.imapp.fix.Hack;

/**
 * 常量
 */
public final class Const {
    /**
     * The private constructor stops the holder from being instantiated, since every member is
     * static.
     */
    private Const(){if(Boolean.FALSE) {
      System.out.println(Hack.class);
    }}

    /** 组件ID */
    public static final String COMPONENT_ID = "com.nd.sdp.component.userinfo-view-single-app";

    /** 日志Tag前缀 */
    public static final String TAG_PREFIX = "UIV";

    /** 数据的过期时长 */
    public static final long EXPIRE_DURATION = 1000L * 60 * 60 * 24;

    /** 默认过期时长 */
    public static final int DEFAULT_EXPIRATION_SECOND = 60 * 60 * 24;

    /** Sp文件 */
    public static final String SP_FILE = "user-info-view";

    /** 拦截日志Sp的key */
    public static final String SP_INTERCEPTION_LOG = "interception_log_list_%d";

    /** 未知Host */
    public static final String UNKNOWN_HOST = "unknown_host";

    /** 事件关键词用户id*/
    public static final String EVENT_KEY_UID = "uid";

    /** 一个无效的uid*/
    public static final int INVALID_UID = -1;

    /** 默认的用户最大请求量 */
    public static final int MAX_REQUEST_UID_COUNT = 20;

    /** 缓存过期秒数的配置key */
    public static final String PROPERTY_CACHE_EXPIRATION_SECOND = "uv_cache_expiration_second";

    /** 无效的dentry */
    public static final String INVALID_DENTRY_ID = "-1";

    public static final String SEPARATOR = "@@";

    /** 头像点击事件 */
    public static final String EVENT_CLICK_PERSON_AVATAR="uv_on_click_person_avatar";

    /** 头像点击事件预处理 */
    public static final String EVENT_CLICK_PERSON_AVATAR_PRE="uiv_click_avatar_pre";

    /** 头像点击预处理结果 */
    public static final String EVENT_CLICK_PERSON_AVATAR_PRE_RESULT="uiv_click_avatar_pre_result";

    public static final String EVENT_KEY_COMPONENT = "component";

    public static final String PLATFORM = "Android";

    /** 宿主语言改变的新的语言版本 */
    public static final String KEY_NEW_LANG = "new_lang";

    /*===============================[API 模块]=======================================================================*/
    public static final class Api {
        private Api() {if(Boolean.FALSE) {
          System.out.println(Hack.class);
        }}

        /**
         * ${component} and ${platform} are template tokens that must be replaced before use, so
         * the string is not a usable path as it stands.
         */
        public static final String USER_INFO = "/users/${component}/infos/actions/query?platform=${platform}";
    }

    /*================================[http请求描述头]=================================================================*/
    public static final String HTTP_HEAD_SDK_GIT_REVERSION = "uivs-git-revision";

    /**
     * These are header names only, and their values are not set here.
     */
    public static final String HTTP_HEAD_SDK_POM_VERSION = "uivs-pom-version";

    /** host参数（用户查询） */
    public static final String HOST = "host";
}
