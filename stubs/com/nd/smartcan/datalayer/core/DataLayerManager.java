package com.nd.smartcan.datalayer.core;

import android.app.Application;

import com.nd.smartcan.datalayer.ResultFactory;

/**
 * Stand-in for the maker's data-layer library class of the same name: holds the application
 * that the data layer (SQLite cache, pending requests) works in. Set by
 * {@link AppInitializer#initialize(Application)}.
 */
public final class DataLayerManager {

    private static final DataLayerManager INSTANCE = new DataLayerManager();

    private final ResultFactory mResultFactory = new ResultFactory();
    private volatile Application mApplication;

    private DataLayerManager() {
    }

    public static DataLayerManager getInstance() {
        return INSTANCE;
    }

    public Application getApplication() {
        return mApplication;
    }

    public ResultFactory getResultFactory() {
        return mResultFactory;
    }

    void setApplication(Application application) {
        mApplication = application;
    }
}
