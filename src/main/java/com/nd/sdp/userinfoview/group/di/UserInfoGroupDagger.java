/*
 * Enum singleton that creates the group-view Dagger component once, when the enum class
 * initializes, and returns that same instance to every caller.
 */
package com.nd.sdp.userinfoview.group.di;

/**
 * Holds the group-view Dagger component.
 */
public enum UserInfoGroupDagger {
    instance;

    private final UserInfoGroupCmp mUserInfoGroupCmp = DaggerUserInfoGroupCmp.create();

    public UserInfoGroupCmp getUserInfoGroupCmp() {
        return mUserInfoGroupCmp;
    }
}
