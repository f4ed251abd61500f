/*
 * Stand-in for the maker's separate "hermes frame" library class of the same name: the
 * application context, as AppContext holds it.
 */
package com.nd.hy.android.hermes.frame.base;

import android.content.Context;

public final class AppContextUtil {

    private AppContextUtil() {
    }

    public static Context getContext() {
        return AppContext.getContext();
    }
}
