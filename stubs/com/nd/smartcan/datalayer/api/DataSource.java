package com.nd.smartcan.datalayer.api;

import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.Map;

/**
 * Stand-in for the maker's data-layer interface of the same name: named paged queries, made
 * from their definitions, loaded together.
 */
public interface DataSource {

    interface LoadListener extends PagedQuery.RetrieveListener {
        /** Every query has called done. */
        void allDone();
    }

    /** Defines the query of the name from its definition map (type, mode, api, ...). */
    void bindArgument(String name, Object definition);

    /** Starts the defined queries afresh (the data layers' reset); whether any is defined. */
    boolean isReady();

    /** Binds the parameters to every query. */
    void applyParam2(Map<String, Object> params);

    PagedQuery getQuery(String name);

    Map<String, Result> loadAll(boolean forceRequest) throws SdkException;

    void loadAsync(LoadListener listener, boolean forceRequest);
}
