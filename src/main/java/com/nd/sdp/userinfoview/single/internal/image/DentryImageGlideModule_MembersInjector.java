/*
 * Sets the mILog field of a DentryImageGlideModule to a Logger2 taken from the provider given at
 * construction. create is a static factory for the same injector. A null instance is rejected with
 * NullPointerException before any field is set.
 */
package com.nd.sdp.userinfoview.single.internal.image;

import com.nd.ent.Logger2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DentryImageGlideModule_MembersInjector implements MembersInjector<DentryImageGlideModule> {
    private final Provider<Logger2> mILogProvider;

    public DentryImageGlideModule_MembersInjector(Provider<Logger2> mILogProvider) {
        this.mILogProvider = mILogProvider;
    }

    public static MembersInjector<DentryImageGlideModule> create(Provider<Logger2> mILogProvider) {
        return new DentryImageGlideModule_MembersInjector(mILogProvider);
    }

    @Override
    public void injectMembers(DentryImageGlideModule instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mILog = mILogProvider.get();
    }
}
