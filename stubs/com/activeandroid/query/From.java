/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: a query on
 * one model's table; where clauses are joined with AND, their ? take the given values in order.
 */
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.ModelQuery;

import java.util.ArrayList;
import java.util.List;

public final class From<T extends Model> {

    private final Class<T> table;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<String>();
    private String orderBy;

    From(Class<T> table) {
        this.table = table;
    }

    public From<T> where(String clause, Object... values) {
        where.append(where.length() == 0 ? "" : " AND ").append('(').append(clause).append(')');
        for (Object value : values) {
            args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return ModelQuery.query(table, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[args.size()]), orderBy, null);
    }

    public T executeSingle() {
        List<T> rows = ModelQuery.query(table, where.length() == 0 ? null : where.toString(),
                args.toArray(new String[args.size()]), orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }
}
