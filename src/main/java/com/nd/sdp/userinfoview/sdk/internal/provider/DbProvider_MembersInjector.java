/*
 * Dagger members injector for DbProvider that assigns its logger, database DAO and cache DAO from
 * three providers. injectMembers sets all three fields in one call, and the static helpers each
 * set a single field.
 */
package com.nd.sdp.userinfoview.sdk.internal.provider;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.internal.cache.ICacheDao;
import com.nd.sdp.userinfoview.sdk.internal.db.IDbDao;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DbProvider_MembersInjector
    implements MembersInjector<DbProvider> {
  /**
   * Every field is final and set once in the constructor; only the values pulled from the
   * providers vary per injection.
   */
  private final Provider<Logger2> mILogProvider;
  private final Provider<IDbDao> mIDbDaoProvider;
  private final Provider<ICacheDao> mICacheDaoProvider;

  public DbProvider_MembersInjector(
      Provider<Logger2> mILogProvider,
      Provider<IDbDao> mIDbDaoProvider,
      Provider<ICacheDao> mICacheDaoProvider) {
    // These asserts are skipped unless assertions are enabled, so a null provider may only fail
    // later when get() is called on it.
    assert mILogProvider != null;
    this.mILogProvider = mILogProvider;
    assert mIDbDaoProvider != null;
    this.mIDbDaoProvider = mIDbDaoProvider;
    assert mICacheDaoProvider != null;
    this.mICacheDaoProvider = mICacheDaoProvider;
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }

  public static MembersInjector<DbProvider> create(
      Provider<Logger2> mILogProvider,
      Provider<IDbDao> mIDbDaoProvider,
      Provider<ICacheDao> mICacheDaoProvider) {
    return new DbProvider_MembersInjector(mILogProvider, mIDbDaoProvider, mICacheDaoProvider);
  }

  @Override
  public void injectMembers(DbProvider instance) {
    // A null target is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned one by one. If a provider's get() throws, the fields assigned before it
    // keep their values and the later ones stay unset.
    instance.mILog = mILogProvider.get();
    instance.mIDbDao = mIDbDaoProvider.get();
    instance.mICacheDao = mICacheDaoProvider.get();
  }

  /**
   * Static helpers let a single field be injected without building the injector; they do no null
   * checks.
   */
  public static void injectMILog(DbProvider instance, Provider<Logger2> mILogProvider) {
    instance.mILog = mILogProvider.get();
  }

  public static void injectMIDbDao(DbProvider instance, Provider<IDbDao> mIDbDaoProvider) {
    instance.mIDbDao = mIDbDaoProvider.get();
  }

  public static void injectMICacheDao(DbProvider instance, Provider<ICacheDao> mICacheDaoProvider) {
    instance.mICacheDao = mICacheDaoProvider.get();
  }
}
