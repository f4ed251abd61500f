/*
 * Sets the application context on a CacheDao from a provider given at construction; injectMembers
 * checks for a null target first, while injectMContext sets the field without that check.
 */
package com.nd.sdp.userinfoview.sdk.internal.cache;

import android.content.Context;

import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CacheDao_MembersInjector implements MembersInjector<CacheDao> {
  private final Provider<Context> mContextProvider;

  public CacheDao_MembersInjector(Provider<Context> mContextProvider) {
    assert mContextProvider != null;
    this.mContextProvider = mContextProvider;
      if (Boolean.FALSE) {
          System.out.println(Hack.class);
      }
  }

  public static MembersInjector<CacheDao> create(Provider<Context> mContextProvider) {
    return new CacheDao_MembersInjector(mContextProvider);
  }

  @Override
  public void injectMembers(CacheDao instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is read on every call, so repeated injection may assign a different Context.
    instance.mContext = mContextProvider.get();
  }

  public static void injectMContext(CacheDao instance, Provider<Context> mContextProvider) {
    instance.mContext = mContextProvider.get();
  }
}
