package com.nd.smartcan.frame.context;

import android.content.Context;

/**
 * Stand-in for the maker's framework class of the same name: the application context, as
 * {@link com.nd.smartcan.frame.util.AppContextUtils#getContext()} gives it.
 */
public final class AppContextUtils {

    private AppContextUtils() {
    }

    public static Context getContext() {
        return com.nd.smartcan.frame.util.AppContextUtils.getContext();
    }
}
