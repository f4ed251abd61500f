package com.nd.module_im.search_v2.registry;

import android.content.Context;

import com.nd.module_im.search_v2.item.SearchItem;
import com.nd.module_im.search_v2.mapper.ContactSearchMapper;
import com.nd.module_im.search_v2.mapper.GroupSearchMapper;
import com.nd.module_im.search_v2.mapper.SearchMapper;
import com.nd.module_im.search_v2.provider.SearchProvider;
import com.nd.module_im.search_v2.provider.UserSearchProvider;
import com.nd.module_im.search_v2.util.SearchSource;

import java.util.ArrayList;
import java.util.List;

/**
 * What the IM search screen searches: the device's own data (recent one-to-one contacts and the
 * user's groups, through their mappers) and the providers (people of the organization).
 */
public class SearchProviderRegistry {

    private final List<SearchMapper> mappers = new ArrayList<SearchMapper>();
    private final ArrayList<SearchProvider> providers = new ArrayList<SearchProvider>();

    public SearchProviderRegistry() {
        mappers.add(new ContactSearchMapper(SearchSource.LOCAL));
        mappers.add(new GroupSearchMapper(SearchSource.LOCAL));
        providers.add(new UserSearchProvider());
    }

    public ArrayList<SearchProvider> getProviders() {
        return providers;
    }

    /**
     * The mappers' matches, in mapper order; the mappers read only the device's data, so only a
     * local search runs them.
     */
    public List<SearchItem> search(Context context, String query, boolean local) {
        List<SearchItem> items = new ArrayList<SearchItem>();
        if (local) {
            for (SearchMapper mapper : mappers) {
                items.addAll(mapper.search(context, query));
            }
        }
        return items;
    }
}
