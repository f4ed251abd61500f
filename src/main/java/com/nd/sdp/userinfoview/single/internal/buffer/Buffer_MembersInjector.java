/*
 * Fills Buffer's five injected fields from their providers. Each injectMembers call reads every
 * provider once, so unscoped bindings give fresh values and singleton-scoped ones give the same
 * object each time. The fields are package-private, which lets this class, in the same package,
 * assign them directly.
 */
package com.nd.sdp.userinfoview.single.internal.buffer;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.userinfoview.sdk.IUIVSOperator;
import com.nd.sdp.userinfoview.single.for_group.IViewManagerG;
import com.nd.sdp.userinfoview.single.internal.view.IUserInfoViewManagerInternal;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Buffer_MembersInjector implements MembersInjector<Buffer> {
    private final Provider<Logger2> mILogProvider;
    private final Provider<IUIVSOperator> mIUIVSOperatorProvider;
    private final Provider<IUserInfoViewManagerInternal> mIUserInfoViewManagerInternalProvider;
    private final Provider<IViewManagerG> mIViewManagerGProvider;
    private final Provider<Context> mContextProvider;

    /**
     * The providers are stored without checks; a null one only surfaces as a NullPointerException
     * on the first injectMembers.
     */
    public Buffer_MembersInjector(Provider<Logger2> mILogProvider, Provider<IUIVSOperator> mIUIVSOperatorProvider,
            Provider<IUserInfoViewManagerInternal> mIUserInfoViewManagerInternalProvider,
            Provider<IViewManagerG> mIViewManagerGProvider, Provider<Context> mContextProvider) {
        this.mILogProvider = mILogProvider;
        this.mIUIVSOperatorProvider = mIUIVSOperatorProvider;
        this.mIUserInfoViewManagerInternalProvider = mIUserInfoViewManagerInternalProvider;
        this.mIViewManagerGProvider = mIViewManagerGProvider;
        this.mContextProvider = mContextProvider;
    }

    public static MembersInjector<Buffer> create(Provider<Logger2> mILogProvider, Provider<IUIVSOperator> mIUIVSOperatorProvider,
            Provider<IUserInfoViewManagerInternal> mIUserInfoViewManagerInternalProvider,
            Provider<IViewManagerG> mIViewManagerGProvider, Provider<Context> mContextProvider) {
        return new Buffer_MembersInjector(mILogProvider, mIUIVSOperatorProvider, mIUserInfoViewManagerInternalProvider,
                mIViewManagerGProvider, mContextProvider);
    }

    @Override
    public void injectMembers(Buffer instance) {
        // A null target is rejected before any provider is read, so nothing is half-assigned.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Fields are set in declaration order. If one provider throws, the fields after it stay
        // unset, and Buffer's constructor then fails before its thread starts.
        instance.mILog = mILogProvider.get();
        instance.mIUIVSOperator = mIUIVSOperatorProvider.get();
        instance.mIUserInfoViewManagerInternal = mIUserInfoViewManagerInternalProvider.get();
        instance.mIViewManagerG = mIViewManagerGProvider.get();
        instance.mContext = mContextProvider.get();
    }
}
