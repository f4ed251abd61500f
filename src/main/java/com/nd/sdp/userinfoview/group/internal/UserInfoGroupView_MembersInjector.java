/*
 * Fills the two injected fields of UserInfoGroupView from providers. create() builds an injector
 * over both providers, injectMembers sets both fields in one call, and each static helper sets a
 * single field. Every call asks its provider again, so the provider decides whether instances are
 * shared.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInfoGroupView_MembersInjector implements MembersInjector<UserInfoGroupView> {
    private final Provider<GroupViewManager> mGroupViewManagerProvider;

    private final Provider<Logger2> mILogProvider;

    public UserInfoGroupView_MembersInjector(Provider<GroupViewManager> mGroupViewManagerProvider, Provider<Logger2> mILogProvider) {
        // Assertions run only when enabled; otherwise a null provider shows up later as a
        // NullPointerException on get().
        assert mGroupViewManagerProvider != null;
        this.mGroupViewManagerProvider = mGroupViewManagerProvider;
        assert mILogProvider != null;
        this.mILogProvider = mILogProvider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MembersInjector<UserInfoGroupView> create(Provider<GroupViewManager> mGroupViewManagerProvider, Provider<Logger2> mILogProvider) {
        return new UserInfoGroupView_MembersInjector(mGroupViewManagerProvider, mILogProvider);
    }

    @Override
    public void injectMembers(UserInfoGroupView instance) {
        // A null target fails at once with an explicit message instead of a failed field access.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mGroupViewManager = mGroupViewManagerProvider.get();
        instance.mILog = mILogProvider.get();
    }

    public static void injectMGroupViewManager(UserInfoGroupView instance, Provider<GroupViewManager> mGroupViewManagerProvider) {
        instance.mGroupViewManager = mGroupViewManagerProvider.get();
    }

    public static void injectMILog(UserInfoGroupView instance, Provider<Logger2> mILogProvider) {
        instance.mILog = mILogProvider.get();
    }
}
