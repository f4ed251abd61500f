/*
 * Provider that returns the module's logger on each get and throws a NullPointerException with the
 * shown message if the module returns null.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import com.nd.ent.Logger2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DIModule_GetILogFactory implements Factory<Logger2> {
    private final DIModule module;

    public DIModule_GetILogFactory(DIModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Logger2 get() {
        // Calls the module method each time; sharing one logger depends on the Singleton scope on
        // that method.
        return Preconditions.checkNotNull(module.getILog(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Logger2> create(DIModule module) {
        return new DIModule_GetILogFactory(module);
    }
}
