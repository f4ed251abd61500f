/*
 * Static helpers for the user-info database. One builds the table name for the current language
 * and signed-in user; the other turns the cursor's current row into a DBUserInfo.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import android.database.Cursor;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;
import com.nd.sdp.userinfoview.sdk.internal.entity.DBUserInfo;
import com.nd.sdp.userinfoview.sdk.internal.util.UIVSUtil;

import java.util.Locale;

import static com.nd.sdp.userinfoview.sdk.internal.db.DbConst.Table;

/**
 * 数据库工具
 */
final class DbUtil {
    private DbUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 当前语言、当前用户的表名，与建表语句的格式一致
     */
    static String getCurrentTableName() {
        // Locale.US keeps the number formatting fixed whatever the device locale is. The language
        // and uid fill the format's placeholders in that argument order, so switching language or
        // user points to a different table.
        return String.format(Locale.US, DbConst.TABLE_USER_INFO, UIVSUtil.getLanguage(), Dagger.instance.getSDKCmp().getCurrentUid());
    }

    /**
     * Reads the row the cursor is already on and never moves it. component and uid come from the
     * caller, not from the row. The integer columns MONO and AUTO become true for any non-zero
     * value. The argument order must follow DBUserInfo's constructor parameters.
     */
    static DBUserInfo getDBUserInfo(String component, long uid, Cursor c) {
        return new DBUserInfo(c.getString(c.getColumnIndex(Table.MANGO_ID)),
                c.getInt(c.getColumnIndex(Table.ERROR_CODE)),
                c.getInt(c.getColumnIndex(Table.ORDER)),
                component,
                uid,
                c.getString(c.getColumnIndex(Table.TYPE)),
                c.getString(c.getColumnIndex(Table.TEXT)),
                c.getString(c.getColumnIndex(Table.DENTRY_ID)),
                c.getString(c.getColumnIndex(Table.FONT_SIZE)),
                c.getInt(c.getColumnIndex(Table.ICON_SIZE)),
                c.getString(c.getColumnIndex(Table.FG_COLOR)),
                c.getString(c.getColumnIndex(Table.BG_COLOR)),
                c.getString(c.getColumnIndex(Table.MASK)),
                c.getInt(c.getColumnIndex(Table.MONO)) != 0,
                c.getInt(c.getColumnIndex(Table.AUTO)) != 0,
                c.getLong(c.getColumnIndex(Table.UPDATE_TIME)),
                c.getString(c.getColumnIndex(Table.EXT_PARAMS)));
    }
}
