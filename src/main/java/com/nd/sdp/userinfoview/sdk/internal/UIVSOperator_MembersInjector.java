/*
 * Fills the three injected fields of a UIVSOperator from providers passed in at construction.
 * injectMembers sets all three in one pass, and each static inject method sets a single field on a
 * given instance. Every call reads its provider again, so the values are whatever the providers
 * return at that moment.
 */
package com.nd.sdp.userinfoview.sdk.internal;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UIVSOperator_MembersInjector implements MembersInjector<UIVSOperator> {
  private final Provider<Logger2> mILogProvider;
  private final Provider<Long> mInvalidDurationProvider;
  private final Provider<Context> mAppContextProvider;

  public UIVSOperator_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<Long> mInvalidDurationProvider,
      Provider<Context> mAppContextProvider) {
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mInvalidDurationProvider != null;
    this.mInvalidDurationProvider = mInvalidDurationProvider;
    assert mAppContextProvider != null;
    this.mAppContextProvider = mAppContextProvider;
      if (Boolean.FALSE) {
          System.out.println(Hack.class);
      }
  }

  public static MembersInjector<UIVSOperator> create(
      Provider<Logger2> mILogProvider,
      Provider<Long> mInvalidDurationProvider,
      Provider<Context> mAppContextProvider) {
    return new UIVSOperator_MembersInjector(
        mILogProvider, mInvalidDurationProvider, mAppContextProvider);
  }

  @Override
  public void injectMembers(UIVSOperator instance) {
    // A null target is rejected with NullPointerException before any provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mILog = mILogProvider.get();
    // The Long from the provider is unboxed into a long field, so a null value would throw
    // NullPointerException.
    instance.mInvalidDuration = mInvalidDurationProvider.get();
    instance.mAppContext = mAppContextProvider.get();
  }

  /**
   * Unlike injectMembers, the static setters do not check the instance for null.
   */
  public static void injectMILog(UIVSOperator instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMInvalidDuration(
      UIVSOperator instance, Provider<Long> mInvalidDurationProvider) {
    instance.mInvalidDuration = mInvalidDurationProvider.get();
  }

  public static void injectMAppContext(
      UIVSOperator instance, Provider<Context> mAppContextProvider) {
    instance.mAppContext = mAppContextProvider.get();
  }
}
