/*
 * Adapts UserInfoGroupModule.getIProcessorManager() to a Dagger Factory. Each get() calls the
 * module, which reaches into the SDK component, and rejects a null result with
 * NullPointerException. The DaggerUserInfoGroupCmp component wraps this factory in DoubleCheck, so
 * within it the lookup happens once.
 */
package com.nd.sdp.userinfoview.group.di;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.process.IProcessorManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoGroupModule_GetIProcessorManagerFactory implements Factory<IProcessorManager> {
    private final UserInfoGroupModule module;

    public UserInfoGroupModule_GetIProcessorManagerFactory(UserInfoGroupModule module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override()
    public IProcessorManager get() {
        return Preconditions.checkNotNull(
                module.getIProcessorManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IProcessorManager> create(UserInfoGroupModule module) {
        return new UserInfoGroupModule_GetIProcessorManagerFactory(module);
    }
}
