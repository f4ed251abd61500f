/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: reads the
 * rows of a model's table.
 */
package com.activeandroid;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ModelQuery {

    private ModelQuery() {
    }

    public static <T extends Model> List<T> query(Class<T> type, String selection, String[] args, String orderBy, String limit) {
        List<T> rows = new ArrayList<T>();
        Cursor cursor = Model.database(type).query(Model.tableName(type), null, selection, args, null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                rows.add(Model.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
