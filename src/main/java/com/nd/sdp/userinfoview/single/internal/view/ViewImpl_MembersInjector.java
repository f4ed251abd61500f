/*
 * Sets ViewImpl's injected fields from two providers: mManager receives an
 * IUserInfoViewManagerInternal and mIFactory an IFactory, each fetched with its own get call on
 * every injection. create builds the injector from the same two providers. A null instance throws
 * NullPointerException before either provider is queried.
 */
package com.nd.sdp.userinfoview.single.internal.view;

import com.nd.sdp.userinfoview.single.internal.view.types.IFactory;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ViewImpl_MembersInjector implements MembersInjector<ViewImpl> {
    private final Provider<IUserInfoViewManagerInternal> mManagerProvider;
    private final Provider<IFactory> mIFactoryProvider;

    public ViewImpl_MembersInjector(Provider<IUserInfoViewManagerInternal> mManagerProvider, Provider<IFactory> mIFactoryProvider) {
        this.mManagerProvider = mManagerProvider;
        this.mIFactoryProvider = mIFactoryProvider;
    }

    public static MembersInjector<ViewImpl> create(Provider<IUserInfoViewManagerInternal> mManagerProvider, Provider<IFactory> mIFactoryProvider) {
        return new ViewImpl_MembersInjector(mManagerProvider, mIFactoryProvider);
    }

    @Override
    public void injectMembers(ViewImpl instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.mManager = mManagerProvider.get();
        instance.mIFactory = mIFactoryProvider.get();
    }
}
