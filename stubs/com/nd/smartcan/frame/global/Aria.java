package com.nd.smartcan.frame.global;

import android.content.Context;

import com.nd.smartcan.frame.util.AppContextUtils;

/**
 * Stand-in for the maker's framework class of the same name: the application context, as
 * {@link AppContextUtils#getContext()} gives it.
 */
public final class Aria {

    private Aria() {
    }

    public static Context globalContext() {
        return AppContextUtils.getContext();
    }
}
