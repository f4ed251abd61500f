/*
 * Sets DentryImageFetcher's logger from its provider. The fetcher's constructor runs the
 * single-view component's inject before loadData can use the logger.
 */
package com.nd.sdp.userinfoview.single.internal.image;

import com.nd.ent.Logger2;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DentryImageFetcher_MembersInjector implements MembersInjector<DentryImageFetcher> {
    private final Provider<Logger2> mILogProvider;

    public DentryImageFetcher_MembersInjector(Provider<Logger2> mILogProvider) {
        this.mILogProvider = mILogProvider;
    }

    public static MembersInjector<DentryImageFetcher> create(Provider<Logger2> mILogProvider) {
        return new DentryImageFetcher_MembersInjector(mILogProvider);
    }

    @Override
    public void injectMembers(DentryImageFetcher instance) {
        // A null target throws a NullPointerException; each injection reads the provider again.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mILog = mILogProvider.get();
    }
}
