/*
 * Adapts UserInfoGroupModule.managerForGroup() to a Dagger Factory. Each get() calls the module,
 * which asks the single-view component for its group view manager, and throws NullPointerException
 * if that returns null. The component caches the result through DoubleCheck.
 */
package com.nd.sdp.userinfoview.group.di;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class UserInfoGroupModule_ManagerForGroupFactory implements Factory<IViewManagerG> {
    private final UserInfoGroupModule module;

    public UserInfoGroupModule_ManagerForGroupFactory(UserInfoGroupModule module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override()
    public IViewManagerG get() {
        return Preconditions.checkNotNull(
                module.managerForGroup(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IViewManagerG> create(UserInfoGroupModule module) {
        return new UserInfoGroupModule_ManagerForGroupFactory(module);
    }
}
