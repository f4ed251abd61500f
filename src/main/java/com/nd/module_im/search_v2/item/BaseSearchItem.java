/*
 * Gives search items a shared source field and an order by id compared as text, so ids 10 and 9
 * sort as "10" before "9".
 */
package com.nd.module_im.search_v2.item;

import com.nd.module_im.search_v2.util.SearchSource;

/**
 * Keeps the item's source; items order by id.
 */
public abstract class BaseSearchItem implements SearchItem {

    protected SearchSource source;

    @Override
    public SearchSource getSource() {
        return source;
    }

    @Override
    public int compareTo(SearchItem another) {
        return String.valueOf(getId()).compareTo(String.valueOf(another.getId()));
    }
}
