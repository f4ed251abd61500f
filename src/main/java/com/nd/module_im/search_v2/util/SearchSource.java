package com.nd.module_im.search_v2.util;

/**
 * Where a search result came from: the device's own data or a network search.
 */
public enum SearchSource {
    LOCAL, NET
}
