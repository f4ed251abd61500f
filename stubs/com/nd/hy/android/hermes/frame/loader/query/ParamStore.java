/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: builds the selection clauses of loader queries.
 */
package com.nd.hy.android.hermes.frame.loader.query;

public final class ParamStore {

    private ParamStore() {
    }

    /** The clause matching the column to one value: "column = ?". */
    public static String selection(String column) {
        return column + " = ?";
    }
}
