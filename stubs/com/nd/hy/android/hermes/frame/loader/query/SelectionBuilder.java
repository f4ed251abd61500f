/*
 * Stand-in for the maker's separate "hermes frame" library (com.nd.hy.android.hermes.frame), which
 * is not in this project: a selection "column = ?" with its argument, for a loader.
 */
package com.nd.hy.android.hermes.frame.loader.query;

public class SelectionBuilder {

    private final String column;
    private final Object value;

    public SelectionBuilder(String column, Object value) {
        this.column = column;
        this.value = value;
    }

    public String getSelection() {
        return column + " = ?";
    }

    public String[] getSelectionArgs() {
        return new String[]{String.valueOf(value)};
    }
}
