/*
 * Wraps a CacheDao.Module as a Factory for ICacheDao; each get calls the module's dbDao and throws
 * NullPointerException with a fixed message if it returns null.
 */
package com.nd.sdp.userinfoview.sdk.internal.cache;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheDao$Module_DbDaoFactory implements Factory<ICacheDao> {
  private final CacheDao.Module module;

  public CacheDao$Module_DbDaoFactory(CacheDao.Module module) {
    assert module != null;
    this.module = module;
      if (Boolean.FALSE) {
          System.out.println(Hack.class);
      }
  }

  @Override
  public ICacheDao get() {
    return Preconditions.checkNotNull(
        module.dbDao(), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns a new factory bound to the given module on each call.
   */
  public static Factory<ICacheDao> create(CacheDao.Module module) {
    return new CacheDao$Module_DbDaoFactory(module);
  }
}
