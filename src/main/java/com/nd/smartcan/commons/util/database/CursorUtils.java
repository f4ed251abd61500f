/*
 * Copies the current row of a cursor into a map keyed by column name.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库候选工具类
 */
public class CursorUtils {

    /**
     * cursor 转 map
     */
    public static Map<String, Object> cursorToMap(Cursor cursor) {
        Map<String, Object> data = new HashMap<String,Object>();
        for(String colName : cursor.getColumnNames()) {
            // Every value is read with getString, so numeric columns come back as text.
            data.put(colName,cursor.getString(cursor.getColumnIndex(colName)));
        }
        return data;
    }
}
