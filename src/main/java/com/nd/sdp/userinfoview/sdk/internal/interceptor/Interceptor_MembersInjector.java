/*
 * Dagger member injector that fills Interceptor's context and logger fields from their providers.
 */
package com.nd.sdp.userinfoview.sdk.internal.interceptor;

import android.content.Context;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class Interceptor_MembersInjector implements MembersInjector<Interceptor> {
  private final Provider<Context> mContextProvider;

  private final Provider<Logger2> mILogProvider;

  public Interceptor_MembersInjector(
      Provider<Context> mContextProvider, Provider<Logger2> mILogProvider) {
    // Null providers are caught here only when Java assertions are enabled.
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<Interceptor> create(
      Provider<Context> mContextProvider, Provider<Logger2> mILogProvider) {
    return new Interceptor_MembersInjector(mContextProvider, mILogProvider);
  }

  @Override
  public void injectMembers(Interceptor instance) {
    // Rejects a null target, then takes a fresh value from each provider on every call.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = mContextProvider.get();
    instance.mILog = mILogProvider.get();
  }

  /**
   * Sets just one field, for callers that inject members individually.
   */
  public static void injectMContext(Interceptor instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }

  public static void injectMILog(Interceptor instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }
}
