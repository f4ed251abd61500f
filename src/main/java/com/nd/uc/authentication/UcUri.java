/*
 * Collects the pieces of UC service URLs: a version prefix and the resource names that CurrentUser
 * appends to a base-URL placeholder. The placeholder is built from the config key as
 * "${UCBaseUrlV10}". The private constructor keeps the class from being instantiated.
 */
package com.nd.uc.authentication;

import com.nd.sdp.imapp.fix.Hack;

import java.io.Serializable;

/**
 * UC服务地址相关常量
 */
public final class UcUri implements Serializable {
    private static final String TAG = "UcUri";
    private static final long serialVersionUID = 6066038404055442044L;
    /**
     * UC服务版本号
     */
    public static final String UC_VERSION = "v1.0/";
    /**
     * API访问基础路径
     */
    public static final String API_MODEL_USER = "users";
    public static final String API_MODEL_SERVER_TIME = "server/time";
    public static final String API_MODEL_TOKEN = "tokens";
    public static final String API_MODEL_SMS = "smses";
    /**
     * Http配置的UC地址Key
     */
    public static final String HTTP_CONFIG_KEY_UC_BASE_URL = "UCBaseUrlV10";
    /**
     * Http配置文件中UC地址的值
     */
    public static final String HTTP_CONFIG_VALUE_UC_BASE_URL = "${" + UcUri.HTTP_CONFIG_KEY_UC_BASE_URL + "}";

    /**
     * 构造函数
     */
    private UcUri() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取UC服务地址
     *
     * @return UC服务地址
     */
    public static String getUcServerUrl() {
        // Returns a fixed address and does not read the UCBaseUrlV10 config key.
        return "https://api.auth-service.example/";
    }
}
