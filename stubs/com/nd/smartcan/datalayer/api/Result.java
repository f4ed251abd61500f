package com.nd.smartcan.datalayer.api;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's data-layer interface of the same name: the rows of a data source
 * with a cursor, the page they belong to and the global values that came with them.
 */
public interface Result {

    /** Moves the cursor to the next row; false when there is none. */
    boolean moveToNext();

    /** The row under the cursor. */
    Map<String, Object> getCurrent();

    /** The row under the cursor as an object of the class. */
    <T> T getObject(Class<T> cls);

    /** The first row as an object of the class (a detail result), or null. */
    <T> T toObject(Class<T> cls);

    List<Row> getRows();

    Map<String, Object> getGlobal();

    boolean isFirstPage();

    /** Puts the cursor back before the first row. */
    void prepare();

    Exception getError();
}
