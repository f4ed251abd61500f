/*
 * Adapts UserInfoViewModule.getAppContext to a Dagger Factory so a provider can call it. get
 * delegates to the module on every call and throws if the module returns null. Caching is left to
 * the DoubleCheck wrapper that the component places around the result of create.
 */
package com.nd.sdp.userinfoview.single.di;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoViewModule_GetAppContextFactory implements Factory<Context> {
    private final UserInfoViewModule module;

    public UserInfoViewModule_GetAppContextFactory(UserInfoViewModule module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Context get() {
        return Preconditions.checkNotNull(module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(UserInfoViewModule module) {
        return new UserInfoViewModule_GetAppContextFactory(module);
    }
}
