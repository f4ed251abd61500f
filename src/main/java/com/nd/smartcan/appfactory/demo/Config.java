package com.nd.smartcan.appfactory.demo;

/**
 * 应用级构建配置。本构建没有 Bugly 应用 id（为空时不启用 Bugly 升级）。
 */
public final class Config {
    public static String BUGLY_APP_ID = "";

    private Config() {
    }

    /**
     * 设置构建时的配置值
     */
    public static void init() {
        BUGLY_APP_ID = "";
    }
}
