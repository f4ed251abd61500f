package com.hy.up91.android.edu.service.cache;

import com.nd.hy.android.commons.cache.CacheStore;
import com.nd.hy.android.hermes.frame.base.AppContext;
import com.nd.hy.android.hermes.frame.data.request.RestfulRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Server data kept on the device, one store per data type, each entry under the request
 * parameters it was fetched with.
 */
public class DataCacheManager {

    private static final DataCacheManager INSTANCE = new DataCacheManager();

    private final Map<Class<?>, CacheStore<String, ?>> stores = new HashMap<Class<?>, CacheStore<String, ?>>();

    public static DataCacheManager getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> CacheStore<String, T> store(Class<T> type) {
        CacheStore<String, T> store = (CacheStore<String, T>) stores.get(type);
        if (store == null) {
            store = new CacheStore<String, T>(AppContext.getContext(), "data_cache_" + type.getSimpleName(), type);
            stores.put(type, store);
        }
        return store;
    }

    /** The entry cached for the parameters, or null. */
    public <T> T get(Class<T> type, RestfulRequestParams params) {
        return store(type).get(params.toString());
    }

    public <T> void put(Class<T> type, RestfulRequestParams params, T value) {
        store(type).put(params.toString(), value);
    }
}
