/*
 * Enum singleton that creates the single-view Dagger component once, at class initialization, and
 * returns it to every caller.
 */
package com.nd.sdp.userinfoview.single.di;

/**
 * Holds the single-view Dagger component.
 */
public enum UserInfoViewDagger {
    instance;

    private final UserInfoViewCmp mUserInfoViewCmp = DaggerUserInfoViewCmp.create();

    public UserInfoViewCmp getUserInfoViewCmp() {
        return mUserInfoViewCmp;
    }
}
