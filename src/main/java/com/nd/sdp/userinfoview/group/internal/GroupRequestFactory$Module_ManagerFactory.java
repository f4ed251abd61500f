/*
 * Adapts GroupRequestFactory.Module.manager() to a Dagger Factory for IGroupRequestFactory. Each
 * get() calls the module and rejects a null result with NullPointerException. Because manager()
 * delegates to managerImpl(), which holds one instance in a static field, every call returns the
 * same GroupRequestFactory even without the component's DoubleCheck wrapper.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.group.IGroupRequestFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupRequestFactory$Module_ManagerFactory implements Factory<IGroupRequestFactory> {
    private final GroupRequestFactory.Module module;

    public GroupRequestFactory$Module_ManagerFactory(GroupRequestFactory.Module module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @SuppressWarnings("NullableProblems")
    @Override
    public IGroupRequestFactory get() {
        return Preconditions.checkNotNull(
                module.manager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IGroupRequestFactory> create(GroupRequestFactory.Module module) {
        return new GroupRequestFactory$Module_ManagerFactory(module);
    }
}
