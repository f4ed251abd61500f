package com.nd.module_im.search_v2.source;

import com.nd.module_im.search_v2.item.SearchItem;

import java.util.List;

/**
 * A source of results that may be read page by page.
 */
public interface SearchSource {
    boolean isPageSearch();

    List<? extends SearchItem> search(String keyword, int offset, int limit);
}
