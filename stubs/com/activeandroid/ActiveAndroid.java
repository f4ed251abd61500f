/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves:
 * initialize opens (creating it if needed) the app database named by the configuration, in place
 * of the one opened before.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class ActiveAndroid {

    private static SQLiteDatabase database;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (database != null) {
            database.close();
        }
        database = configuration.getContext().openOrCreateDatabase(
                configuration.getDatabaseName(), Context.MODE_PRIVATE, null);
    }

    static synchronized SQLiteDatabase getDatabase() {
        return database;
    }
}
