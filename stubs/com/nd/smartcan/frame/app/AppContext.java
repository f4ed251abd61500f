package com.nd.smartcan.frame.app;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * Stand-in for the maker's framework class of the same name: the application context, as
 * {@link AppContextUtils#getContext()} gives it.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context getContext() {
        return AppContextUtils.getContext();
    }
}
