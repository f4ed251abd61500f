/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: the
 * settings ActiveAndroid.initialize opens the app database with.
 */
package com.activeandroid;

import android.content.Context;

public class Configuration {

    static final String DEFAULT_DATABASE_NAME = "Application.db";

    private final Context context;
    private final String databaseName;
    private final int cacheSize;

    private Configuration(Context context, String databaseName, int cacheSize) {
        this.context = context;
        this.databaseName = databaseName;
        this.cacheSize = cacheSize;
    }

    public Context getContext() {
        return context;
    }

    public String getDatabaseName() {
        return databaseName;
    }

    public static class Builder {

        private final Context context;
        private int cacheSize = 1024;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setCacheSize(int cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        public Configuration create() {
            // Always names the database Application.db in this stub, whereas ActiveAndroid can
            // take the name from the manifest or the builder.
            return new Configuration(context, DEFAULT_DATABASE_NAME, cacheSize);
        }
    }
}
