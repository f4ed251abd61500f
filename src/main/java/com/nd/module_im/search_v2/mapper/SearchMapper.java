package com.nd.module_im.search_v2.mapper;

import android.content.Context;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.util.SearchSource;

import java.util.List;

/**
 * Finds the local data matching a keyword and maps it to search items. Items are tagged with the
 * given source, LOCAL when none is given.
 */
public abstract class SearchMapper {

    protected final SearchSource source;

    public SearchMapper(SearchSource source) {
        this.source = source == null ? SearchSource.LOCAL : source;
    }

    public abstract List<? extends SearchItem> search(Context context, String keyword);
}
