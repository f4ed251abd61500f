/*
 * Provider that boxes the module's cache duration on each get, so a changed setting takes effect
 * at the next injection.
 */
package com.nd.sdp.userinfoview.sdk.internal.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DIModule_GetInvalidDurationFactory implements Factory<Long> {
    private final DIModule module;

    public DIModule_GetInvalidDurationFactory(DIModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public Long get() {
        // The module returns a primitive long, so this null check can never fail.
        return Preconditions.checkNotNull(module.getInvalidDuration(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Long> create(DIModule module) {
        return new DIModule_GetInvalidDurationFactory(module);
    }
}
