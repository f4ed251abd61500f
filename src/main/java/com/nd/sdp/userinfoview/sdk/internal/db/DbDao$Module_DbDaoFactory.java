/*
 * Dagger factory that hands out the IDbDao built by DbDao.Module; instances are created through
 * create and values are read through get.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import com.nd.sdp.imapp.fix.Hack;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DbDao$Module_DbDaoFactory implements Factory<IDbDao> {
    private final DbDao.Module module;

    public DbDao$Module_DbDaoFactory(DbDao.Module module) {
        assert module != null;
        this.module = module;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public IDbDao get() {
        // A null from the module's dbDao becomes a NullPointerException with this message instead
        // of being passed on.
        return Preconditions.checkNotNull(this.module.dbDao(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<IDbDao> create(DbDao.Module module) {
        return new DbDao$Module_DbDaoFactory(module);
    }
}
