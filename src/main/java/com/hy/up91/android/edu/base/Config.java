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

    /** 根据当前的环境重置各个包ID */
    public static void updatePackageId() {
        PACKAGE_ID = DEFAULT_PACKAGE_ID;
    }
}
