package com.nd.smartcan.datalayer.api;

import com.nd.smartcan.datalayer.exception.SdkException;

/**
 * Stand-in for the maker's data-layer interface of the same name: a paged data source (cache
 * then server, or SQL), read at once or through listeners.
 */
public interface PagedQuery {

    interface CompletionListener {
        void completion(PagedQuery query);
    }

    interface RetrieveListener {
        /** Rows from the local cache; cacheExpired tells that the server is asked too. */
        void onCacheDataRetrieve(PagedQuery query, Result result, boolean cacheExpired, SdkException e);

        void onServerDataRetrieve(PagedQuery query, Result result, SdkException e);

        void done(PagedQuery query);
    }

    void bindArgument(String name, Object value);

    Result result();

    /** All rows read so far, page after page. */
    Result allResult();

    boolean hasRefreshResult();

    void useRefreshResult();

    boolean cacheExpire();

    Result retrieveData(boolean forceRequest) throws SdkException;

    void retrieveDataAsync(RetrieveListener listener, boolean forceRequest);

    Result nextPage(boolean forceRequest) throws SdkException;

    void nextPageAsync(RetrieveListener listener);

    void nextPageWithCompletion(CompletionListener listener);
}
