/*
 * Stand-in for the ActiveAndroid ORM (com.activeandroid), which no registry here serves: the start
 * of a query, new Select().from(Model.class).where(...).orderBy(...).execute().
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<T>(table);
    }
}
