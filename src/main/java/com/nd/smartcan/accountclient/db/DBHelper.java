package com.nd.smartcan.accountclient.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Account数据库
 *
 */
public final class DBHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    public static final String DB_NAME = "account_db";

    /**
     * 数据库版本
     */
    public static final int DB_VERSION = 10;

    /**
     * 构造函数
     *
     * @param context context
     * @param name    数据库名称
     * @param factory factory
     * @param version 版本
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // SQLiteOpenHelper compares the caller's version with the stored one and calls onUpgrade
        // when it is higher.
        super(context, name, factory, version);
    }

    /**
     * 覆写创建
     *
     * @param db db
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only the account table is created here, and onUpgrade does nothing, so raising the
        // version leaves existing tables as they are.
        AccountInfoTable.onCreate(db);
    }

    /**
     * 覆写升级
     *
     * @param db         SQLiteDatabase
     * @param oldVersion oldVersion
     * @param newVersion newVersion
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
