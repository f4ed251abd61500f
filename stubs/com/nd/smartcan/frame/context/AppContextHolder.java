package com.nd.smartcan.frame.context;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * Stand-in for the maker's framework class of the same name: the application context, as
 * {@link AppContextUtils#getContext()} gives it.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getContext() {
        return AppContextUtils.getContext();
    }
}
