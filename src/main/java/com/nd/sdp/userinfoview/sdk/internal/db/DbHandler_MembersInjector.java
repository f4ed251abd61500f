/*
 * Sets the logger and DbHelper fields of a DbHandler from their providers, either together through
 * injectMembers or one at a time through the static helpers. DbHandler's constructor runs
 * injection and then opens the database through mDbHelper, so both fields must be set by the time
 * injection returns.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import com.nd.ent.Logger2;
import com.nd.sdp.imapp.fix.Hack;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DbHandler_MembersInjector implements MembersInjector<DbHandler> {
    private final Provider<Logger2> mILogProvider;
    private final Provider<com.nd.sdp.userinfoview.sdk.internal.db.DbHelper> mDbHelperProvider;

    public DbHandler_MembersInjector(Provider<Logger2> mILogProvider, Provider<com.nd.sdp.userinfoview.sdk.internal.db.DbHelper> mDbHelperProvider) {
        // These checks run only when Java assertions are enabled; otherwise a null provider fails
        // on its first get.
        assert mILogProvider != null;
        this.mILogProvider = mILogProvider;
        assert mDbHelperProvider != null;
        this.mDbHelperProvider = mDbHelperProvider;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static MembersInjector<DbHandler> create(Provider<Logger2> mILogProvider, Provider<com.nd.sdp.userinfoview.sdk.internal.db.DbHelper> mDbHelperProvider) {
        return new DbHandler_MembersInjector(mILogProvider, mDbHelperProvider);
    }

    @Override
    public void injectMembers(DbHandler instance) {
        if(instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        } else {
            instance.mILog = this.mILogProvider.get();
            // A provider value is fetched on every injection; whether that value is shared depends
            // on the provider.
            instance.mDbHelper = this.mDbHelperProvider.get();
        }
    }

    public static void injectMILog(DbHandler instance, Provider<Logger2> mILogProvider) {
        instance.mILog = mILogProvider.get();
    }

    public static void injectMDbHelper(DbHandler instance, Provider<com.nd.sdp.userinfoview.sdk.internal.db.DbHelper> mDbHelperProvider) {
        instance.mDbHelper = mDbHelperProvider.get();
    }
}
