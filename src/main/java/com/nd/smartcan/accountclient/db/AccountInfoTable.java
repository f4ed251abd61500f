/*
 * Holds the column names of the account_info SQLite table and two static statements, one that
 * creates the table and one that drops it. onCreate joins a fixed list of columns into one CREATE
 * TABLE statement, runs it on the given database and returns the same text. That list has
 * account_id as a non-null text primary key plus five text columns; the server time and tp_ names
 * are not in it. The private constructor leaves only static use.
 */
package com.nd.smartcan.accountclient.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * 账户信息表
 *
 */
public final class AccountInfoTable {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "account_info";

    /**
     * 账户编号
     */
    public static final String COL_ACCOUNT_ID = "account_id";

    /**
     * 令牌
     */
    public static final String COL_ACCOUNT_ACCESS_TOKEN = "access_token";

    /**
     * 过期时间
     */
    public static final String COL_ACCOUNT_TOKEN_EXPIRES_AT = "access_token_expires_at";

    /**
     * 存储刷新键值
     */
    public static final String COL_ACCOUNT_REFRESH_TOKEN = "refresh_token";

    public static final String COL_ACCOUNT_MAC_KEY = "mac_key";
    
    public static final String COL_ACCOUNT_MAC_ALGORITHM = "mac_algorithm";

    public static final String COL_ACCOUNT_SERVER_TIME = "server_time";

    public static final String COL_ACCOUNT_TP_ACCESS_TOKEN = "tp_access_token";

    public static final String COL_ACCOUNT_TP_EXPIRE_IN = "tp_expire_in";

    public static final String COL_ACCOUNT_TP_FLAG = "tp_flag";

    public static final String COL_ACCOUNT_TP_NICK_NAME = "tp_nick_name";

    public static final String COL_ACCOUNT_TP_OPEN_ID = "tp_open_id";

    /**
     * Every column except the last gets TEXT_TYPE, whose trailing comma separates it from the next
     * column; END_TEXT_TYPE has no comma.
     */
    private static final String TEXT_TYPE = " text,";
    private static final String END_TEXT_TYPE = " text";

    /**
     * 私有构造函数
     */
    private AccountInfoTable() {
    }
    /**
     * 建表
     *
     * @param db db
     * @return String
     */
    public static String onCreate(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        // IF NOT EXISTS makes a repeat call a no-op, so a table that already exists keeps its old
        // columns.
        sb.append("create table IF NOT EXISTS  ").append(TABLE_NAME).append("(");
        sb.append(COL_ACCOUNT_ID).append(" text not null primary key,");
        sb.append(COL_ACCOUNT_ACCESS_TOKEN).append(TEXT_TYPE);
        sb.append(COL_ACCOUNT_TOKEN_EXPIRES_AT).append(TEXT_TYPE);
        sb.append(COL_ACCOUNT_REFRESH_TOKEN).append(TEXT_TYPE);
        sb.append(COL_ACCOUNT_MAC_KEY).append(TEXT_TYPE);
        // The last column has to use END_TEXT_TYPE, because a comma right before ")" would make
        // the statement fail to parse.
        sb.append(COL_ACCOUNT_MAC_ALGORITHM).append(END_TEXT_TYPE);
        sb.append(");");
        String sql = sb.toString();
        db.execSQL(sql);
        return sql;
    }

    /**
     * 删除表
     *
     * @param db db
     */
    public static void dropTable(SQLiteDatabase db) {
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
    }

}
