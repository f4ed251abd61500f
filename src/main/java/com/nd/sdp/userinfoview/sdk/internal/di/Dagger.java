package com.nd.sdp.userinfoview.sdk.internal.di;

/**
 * Holds the SDK's Dagger component.
 */
public enum Dagger {
    instance;

    private final SDKCmp mSDKCmp = DaggerSDKCmp.create();

    public SDKCmp getSDKCmp() {
        return mSDKCmp;
    }
}
