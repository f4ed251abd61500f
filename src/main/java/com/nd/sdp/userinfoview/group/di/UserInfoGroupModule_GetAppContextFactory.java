/*
 * Adapts UserInfoGroupModule.getAppContext() to a Dagger Factory. Each get() calls the module
 * again and throws NullPointerException with the fixed message if the module returns null. Caching
 * comes only from the DoubleCheck wrapper the component puts around this factory.
 */
package com.nd.sdp.userinfoview.group.di;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoGroupModule_GetAppContextFactory implements Factory<Context> {
    private final UserInfoGroupModule module;

    public UserInfoGroupModule_GetAppContextFactory(UserInfoGroupModule module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override()
    public Context get() {
        return Preconditions.checkNotNull(
                module.getAppContext(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Context> create(UserInfoGroupModule module) {
        return new UserInfoGroupModule_GetAppContextFactory(module);
    }
}
