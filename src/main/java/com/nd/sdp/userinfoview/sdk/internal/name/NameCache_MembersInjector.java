/*
 * Dagger member injector that sets NameCache's logger, context and invalid-duration fields from
 * providers.
 */
package com.nd.sdp.userinfoview.sdk.internal.name;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NameCache_MembersInjector implements MembersInjector<NameCache> {
  private final Provider<Logger2> mILogProvider;

  private final Provider<Context> mContextProvider;

  /**
   * Supplies a boxed Long that is unboxed into the primitive field, so it must yield a non-null
   * value.
   */
  private final Provider<Long> mInvalidDurationProvider;

  public NameCache_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<Context> mContextProvider,
      Provider<Long> mInvalidDurationProvider) {
    // These checks run only when Java assertions are enabled.
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mInvalidDurationProvider != null;
    this.mInvalidDurationProvider = mInvalidDurationProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<NameCache> create(
      Provider<Logger2> mILogProvider,
      Provider<Context> mContextProvider,
      Provider<Long> mInvalidDurationProvider) {
    return new NameCache_MembersInjector(
        mILogProvider, mContextProvider, mInvalidDurationProvider);
  }

  @Override
  public void injectMembers(NameCache instance) {
    // A null target throws. Otherwise each provider is asked for a fresh value on every call, in
    // the order logger, context, duration.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mILog = mILogProvider.get();
    instance.mContext = mContextProvider.get();
    instance.mInvalidDuration = mInvalidDurationProvider.get();
  }

  /**
   * Single-field setters for callers that inject one member at a time.
   */
  public static void injectMILog(NameCache instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMContext(NameCache instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  /**
   * Unboxes the provider's value into the long field.
   */
  public static void injectMInvalidDuration(
      NameCache instance, Provider<Long> mInvalidDurationProvider) {
    instance.mInvalidDuration = mInvalidDurationProvider.get();
  }
}
