package com.nd.module_im.search_v2.provider;

import com.nd.module_im.search_v2.item.SearchItem;

import java.util.List;

/**
 * One source of the IM search screen. A local provider is read page by page (offset, count);
 * the others return all they find at once.
 */
public interface SearchProvider {
    boolean isLocal();

    List<? extends SearchItem> search(String query, int offset, int count);
}
