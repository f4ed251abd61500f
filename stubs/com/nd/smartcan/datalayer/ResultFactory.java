package com.nd.smartcan.datalayer;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer factory of results: from rows in memory or from a
 * query cursor (which it reads and closes).
 */
public class ResultFactory {

    public DataResult createResult(List<Map<String, Object>> items, boolean copy) {
        return new DataResult(copy ? new ArrayList<Map<String, Object>>(items) : items);
    }

    public DataResult createResult(Cursor cursor) {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        if (cursor != null) {
            try {
                String[] names = cursor.getColumnNames();
                while (cursor.moveToNext()) {
                    Map<String, Object> row = new LinkedHashMap<String, Object>();
                    for (int i = 0; i < names.length; i++) {
                        switch (cursor.getType(i)) {
                            case Cursor.FIELD_TYPE_INTEGER:
                                row.put(names[i], cursor.getLong(i));
                                break;
                            case Cursor.FIELD_TYPE_FLOAT:
                                row.put(names[i], cursor.getDouble(i));
                                break;
                            case Cursor.FIELD_TYPE_NULL:
                                row.put(names[i], null);
                                break;
                            default:
                                row.put(names[i], cursor.getString(i));
                        }
                    }
                    items.add(row);
                }
            } finally {
                cursor.close();
            }
        }
        return new DataResult(items);
    }
}
