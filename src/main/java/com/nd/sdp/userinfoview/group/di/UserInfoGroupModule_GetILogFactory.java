/*
 * Adapts UserInfoGroupModule.getILog() to a Dagger Factory. Every get() asks the module for a
 * logger and throws NullPointerException on a null result. Reuse of a single logger depends on the
 * DoubleCheck wrapper the component applies.
 */
package com.nd.sdp.userinfoview.group.di;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoGroupModule_GetILogFactory implements Factory<Logger2> {
    private final UserInfoGroupModule module;

    public UserInfoGroupModule_GetILogFactory(UserInfoGroupModule module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override()
    public Logger2 get() {
        return Preconditions.checkNotNull(
                module.getILog(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Logger2> create(UserInfoGroupModule module) {
        return new UserInfoGroupModule_GetILogFactory(module);
    }
}
