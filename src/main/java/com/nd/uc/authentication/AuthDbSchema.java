/*
 * Describes the local table for stored login records as a JSON string. The string holds one table
 * entry: its name, a version number and a list of columns, where each column is a triple of name,
 * SQL type and default literal. Most columns are text defaulting to an empty string; tp_expire_in
 * is BIGINT and login_time, current_user and is_encrypt are INTEGER, all defaulting to 0. The
 * table name and version are private statics that are concatenated into SCHEMA_JSON and also
 * returned by the two getters, so both always report the same values.
 */
package com.nd.uc.authentication;

import com.nd.sdp.imapp.fix.Hack;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 认证信息表的数据库结构定义
 */
public final class AuthDbSchema {

    /**
     * 日期格式
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);

    /**
     * 版本号自定义
     */
    private static int version = 20160218;

    /**
     * This field and version must stay above SCHEMA_JSON. Neither is final, so static fields are
     * initialized in textual order, and moving them below would put null and 0 into the JSON
     * instead of the real values.
     */
    private static String tableName = "uc_authentication_info";

    /**
     * 表结构定义
     */
    public static final String SCHEMA_JSON =
            "[\n" +
                    "  {\n" +
                    "    \"table_name\": \"" + tableName + "\",\n" +
                    "    \"version\": " + version + ",\n" +
                    "    \"columns\": [\n" +
                    "      [\n" +
                    "        \"account_id\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"access_token\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"access_token_expires_at\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"refresh_token\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"mac_key\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"mac_algorithm\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"server_time\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_app_key\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_flag\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_redirect_url\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_open_id\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_access_token\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_expire_in\",\n" +
                    "        \"BIGINT\",\n" +
                    "        \"0\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_nick_name\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"tp_platform_type\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"login_time\",\n" +
                    "        \"INTEGER\",\n" +
                    "        \"0\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"current_user\",\n" +
                    "        \"INTEGER\",\n" +
                    "        \"0\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"is_encrypt\",\n" +
                    "        \"INTEGER\",\n" +
                    "        \"0\"\n" +
                    "      ],\n" +
                    "      [\n" +
                    "        \"user_items\",\n" +
                    "        \"text\",\n" +
                    "        \"''\"\n" +
                    "      ]\n" +
                    "    ]\n" +
                    "  }\n" +
                    "]";

    static {
        // Boolean.FALSE unboxes to false, so this body never runs; it only names Hack.class inside
        // the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 获取数据库文件版本号
     *
     * @return int 数据库文件版本号
     */
    public static int getVersion() {
        // Returns 20160218, the same number written into the "version" entry of SCHEMA_JSON. There
        // is no setter, so the getter and the JSON cannot drift apart.
        return version;
    }

    /**
     * 获取数据库文件表名
     *
     * @return String 数据库文件表名
     */
    public static String getTableName() {
        // Returns "uc_authentication_info", the same name embedded as "table_name" in SCHEMA_JSON.
        return tableName;
    }
}
