/*
 * Adapts GroupRequestFactory.Module.managerImpl() to a Dagger Factory for the concrete class.
 * get() calls the module each time and throws NullPointerException with the fixed message on a
 * null result. The object returned is the one kept in the Module's static field, so repeated get()
 * calls yield the same instance.
 */
package com.nd.sdp.userinfoview.group.internal;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GroupRequestFactory$Module_ManagerImplFactory implements Factory<GroupRequestFactory> {
    private final GroupRequestFactory.Module module;

    public GroupRequestFactory$Module_ManagerImplFactory(GroupRequestFactory.Module module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override()
    public GroupRequestFactory get() {
        return Preconditions.checkNotNull(
                module.managerImpl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<GroupRequestFactory> create(GroupRequestFactory.Module module) {
        return new GroupRequestFactory$Module_ManagerImplFactory(module);
    }
}
