package com.hy.up91.android.edu.base;

/**
 * Product switches of the exam-preparation part.
 */
public class Config {

    /** True for the build that offers all question-bank packages. */
    public static final boolean IS_ALL = false;

    /** True for the accounting builds. */
    public static final boolean IS_KJ = false;

    public static final int DEFAULT_PACKAGE_ID = 18;

    public static int PACKAGE_ID = DEFAULT_PACKAGE_ID;

    public static int getPackageId() {
        return PACKAGE_ID;
    }

    /** What sharing the app posts: title, text, picture and the app's page. */
    public static final String SHARE_TITLE = "Exam preparation";
    public static final String SHARE_CONTENT = "Practise questions and exam papers anywhere.";
    public static final String SHARE_IMG_PATH = "http://www.edu-app.example/share.png";
    public static final String SHARE_URI = "http://www.edu-app.example/";

    /** What sharing a community page posts besides its own link. */
    public static final String COMMUNITY_SHARE_CONTENT = "Join the study community.";
    public static final String COMMUNITY_SHARE_IMG_URL = "http://www.edu-app.example/community.png";

    /** 根据当前的环境重置各个包ID */
    public static void updatePackageId() {
        PACKAGE_ID = DEFAULT_PACKAGE_ID;
    }
}
