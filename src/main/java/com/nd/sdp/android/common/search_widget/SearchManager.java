/*
 * One shared registry that maps a provider name to its provider class.
 */
package com.nd.sdp.android.common.search_widget;

import com.nd.sdp.android.common.search_widget.provider.ISearchProvider;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provider classes by name; the search presenters create their providers from this map.
 */
public enum SearchManager {
    INSTANCE;

    /**
     * LinkedHashMap keeps registration order, which becomes the order of names
     * SearchWidgetActivity passes to its presenter when no providers are given. Registering a name
     * again replaces its class but keeps its first position.
     */
    private final Map<String, Class<? extends ISearchProvider>> searchProviderMap =
            new LinkedHashMap<String, Class<? extends ISearchProvider>>();

    public void registerSearchProvider(String name, Class<? extends ISearchProvider> providerClass) {
        searchProviderMap.put(name, providerClass);
    }

    public Map<String, Class<? extends ISearchProvider>> getSearchProviderMap() {
        // Returns the live map, not a copy.
        return searchProviderMap;
    }
}
