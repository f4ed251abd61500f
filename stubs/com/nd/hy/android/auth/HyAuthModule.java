/*
 * Plain stand-in for the maker's separate "hy auth" (AUC) sign-in library: the module set-up
 * that LoginHelper runs before an AUC strategy is built. It keeps what it is given.
 */
package com.nd.hy.android.auth;

import android.content.Context;

public enum HyAuthModule {
    INSTANCE;

    private Context context;
    private int authType;
    private String appKey;
    private boolean debug;

    public void init(Context context, int authType, String appKey, boolean debug) {
        this.context = context;
        this.authType = authType;
        this.appKey = appKey;
        this.debug = debug;
    }
}
