/*
 * Fills CacheProvider's logger and cache DAO fields from two Dagger providers.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CacheProvider_MembersInjector
    implements MembersInjector<CacheProvider> {
  /**
   * Both providers are held for the injector's lifetime, and get() is called again on every
   * injection.
   */
  private final Provider<Logger2> mILogProvider;
  private final Provider<ICacheDao> mICacheDaoProvider;

  public CacheProvider_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<ICacheDao> mICacheDaoProvider) {
    // These checks only run when JVM assertions are enabled. Otherwise a null provider shows up as
    // a NullPointerException at the first injection.
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mICacheDaoProvider != null;
    this.mICacheDaoProvider = mICacheDaoProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<CacheProvider> create(
      Provider<Logger2> mILogProvider,
      Provider<ICacheDao> mICacheDaoProvider) {
    return new CacheProvider_MembersInjector(mILogProvider, mICacheDaoProvider);
  }

  @Override
  public void injectMembers(CacheProvider instance) {
    // Fails fast with a clear message instead of a bare NullPointerException when the fields are
    // assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a value from the provider. Whether instances are shared between providers
    // depends on the binding behind it.
    instance.mILog = mILogProvider.get();
    instance.mICacheDao = mICacheDaoProvider.get();
  }

  /**
   * These single-field helpers do not check the instance for null.
   */
  public static void injectMILog(CacheProvider instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMICacheDao(CacheProvider instance, Provider<ICacheDao> mICacheDaoProvider) {
    instance.mICacheDao = mICacheDaoProvider.get();
  }
}
