/*
 * Opens the user-info-view SQLite database through SQLiteOpenHelper. Tables are not created here
 * but on demand by DbHandler, so onCreate does nothing, and a version change makes onUpgrade
 * delete the database file.
 */
package com.nd.sdp.userinfoview.sdk.internal.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.sdp.userinfoview.sdk.UIVException;
import com.nd.sdp.userinfoview.sdk.internal.di.AppContext;
import com.nd.sdp.userinfoview.sdk.internal.di.Dagger;

import java.io.File;

import javax.inject.Inject;

final class DbHelper extends SQLiteOpenHelper {
    @Inject
    DbHelper(@AppContext Context context) {
        // The application context is used so that the helper does not hold on to whatever context
        // was injected.
        super(context.getApplicationContext(), DbConst.DB_NAME, null, DbConst.DATABASE_VERSION);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        deleteDb();
    }

    private void deleteDb() {
        Context appContext = Dagger.instance.getSDKCmp().getAppContext();
        File databasePath = appContext.getDatabasePath(DbConst.DB_NAME);
        if (databasePath.exists() && !databasePath.delete()) {
            // Failing to remove an existing file throws UIVException; a missing file is not an
            // error.
            throw new UIVException("Delete db failed!!!");
        }
    }
}
