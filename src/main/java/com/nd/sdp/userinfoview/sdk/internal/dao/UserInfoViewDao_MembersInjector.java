/*
 * Fills the logger field of UserInfoViewDao from a provider, either through an injector instance
 * or through the static injectMILog helper; UserInfoViewDao's constructor depends on this step to
 * set mILog.
 */
package com.nd.sdp.userinfoview.sdk.internal.dao;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserInfoViewDao_MembersInjector implements MembersInjector<UserInfoViewDao> {
    private final Provider<Logger2> mILogProvider;

    public UserInfoViewDao_MembersInjector(Provider<Logger2> mILogProvider) {
        // This check runs only when Java assertions are enabled; otherwise a null provider fails
        // later at get().
        assert mILogProvider != null;
        this.mILogProvider = mILogProvider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MembersInjector<UserInfoViewDao> create(Provider<Logger2> mILogProvider) {
        return new UserInfoViewDao_MembersInjector(mILogProvider);
    }

    @Override
    public void injectMembers(UserInfoViewDao instance) {
        // A null target is rejected before any provider is asked for a value.
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mILog = this.mILogProvider.get();
        }
    }

    public static void injectMILog(UserInfoViewDao instance, Provider<Logger2> mILogProvider) {
        instance.mILog = mILogProvider.get();
    }
}
