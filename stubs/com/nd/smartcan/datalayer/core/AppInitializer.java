package com.nd.smartcan.datalayer.core;

import android.app.Application;

/**
 * Stand-in for the maker's data-layer library class of the same name: hands the application
 * to the data layer.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize(Application application) {
        DataLayerManager.getInstance().setApplication(application);
    }
}
