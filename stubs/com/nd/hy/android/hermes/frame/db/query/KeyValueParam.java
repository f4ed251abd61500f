/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame),
 * which is not in this project: column = value pairs, joined with AND, as an SQL where clause
 * with its arguments.
 */
package com.nd.hy.android.hermes.frame.db.query;

import java.util.ArrayList;
import java.util.List;

public class KeyValueParam {

    private final StringBuilder clause = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public KeyValueParam(String key, Object value) {
        add(key, value);
    }

    public KeyValueParam add(String key, Object value) {
        clause.append(clause.length() == 0 ? "" : " AND ").append(key).append(" = ?");
        args.add(value);
        return this;
    }

    public String getWhereClause() {
        return clause.toString();
    }

    public Object[] getWhereArgs() {
        return args.toArray();
    }
}
