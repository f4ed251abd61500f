/*
 * Answers list queries from one SQLite table by building a SELECT statement. Each map entry
 * becomes a quoted-column equality test joined with AND, values go in as bind arguments, and a
 * positive count adds LIMIT/OFFSET paging. Every result row is copied into a map of column name to
 * string value, and the database cursor is closed before a ListCursor over the copies is returned.
 */
package com.nd.smartcan.appfactory.dataProvider;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.appfactory.dataProvider.outInterface.ICursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 基于一张数据库表的列表数据提供者：where 的每一项是列等于值的条件，按页号（从 0 起）和每页条数分页
 */
public class DefaultDbListDataProvider extends ListDataProviderBase {
    private final String mProviderName;
    private final List<String> mFilters;
    private final SQLiteDatabase mDb;
    private final String mTableName;

    public DefaultDbListDataProvider(String providerName, List<String> filters, SQLiteDatabase db, String tableName) {
        DataProviderUtils.checkParamValid(providerName, filters);
        mProviderName = providerName;
        mFilters = filters;
        mDb = db;
        mTableName = tableName;
    }

    @Override
    public String getProviderName() {
        return mProviderName;
    }

    @Override
    public List<String> getProviderFilter() {
        return mFilters;
    }

    @Override
    public ICursor query() {
        return query(null, 0, 0);
    }

    @Override
    public ICursor query(Map<String, String> param, int page, int count) {
        // Doubling embedded double quotes keeps the name a single quoted identifier, e.g. my"t
        // becomes "my""t".
        StringBuilder sql = new StringBuilder("SELECT * FROM \"").append(mTableName.replace("\"", "\"\"")).append('"');
        List<String> args = new ArrayList<String>();
        if (param != null && !param.isEmpty()) {
            // The separator starts as WHERE and becomes AND after the first entry, so {a=1, b=2}
            // gives WHERE "a" = ? AND "b" = ? with args [1, 2], in the map's iteration order.
            String and = " WHERE ";
            for (Map.Entry<String, String> entry : param.entrySet()) {
                sql.append(and).append('"').append(entry.getKey().replace("\"", "\"\"")).append("\" = ?");
                args.add(entry.getValue());
                and = " AND ";
            }
        }
        if (count > 0) {
            // Example: page 3, count 20 gives LIMIT 20 OFFSET 60; a negative page counts as 0, and
            // count <= 0 adds no limit, so every matching row is read.
            sql.append(" LIMIT ").append(count).append(" OFFSET ").append(Math.max(page, 0) * count);
        }
        List<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        Cursor cursor = mDb.rawQuery(sql.toString(), args.toArray(new String[args.size()]));
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // The finally block closes the database cursor even if reading a row throws; the
            // returned ListCursor holds only the copied maps.
            cursor.close();
        }
        return new ListCursor(rows);
    }
}
