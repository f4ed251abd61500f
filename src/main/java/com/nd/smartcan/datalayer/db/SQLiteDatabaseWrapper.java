/*
 * Exposes an Android SQLiteDatabase through the DbConnection interface. Each method forwards its
 * arguments unchanged to the one wrapped database, which is the class's only state. Transactions
 * follow the platform order: beginTransaction, the work, setTransactionSuccessful, then
 * endTransaction.
 */
package com.nd.smartcan.datalayer.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.DbConnection;

/**
 * 以 DbConnection 接口使用的 SQLiteDatabase
 */
public class SQLiteDatabaseWrapper implements DbConnection {

    private final SQLiteDatabase mDb;

    /**
     * A null database is accepted here and only fails with a NullPointerException at the first
     * call.
     */
    public SQLiteDatabaseWrapper(SQLiteDatabase db) {
        mDb = db;
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        // Returns the platform cursor, which the caller must close.
        return mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDb.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSQL(String sql, Object[] bindArgs) throws SQLException {
        // bindArgs fill the ? placeholders in sql in order.
        mDb.execSQL(sql, bindArgs);
    }

    @Override
    public void execSQL(String sql) {
        mDb.execSQL(sql);
    }

    @Override
    public void beginTransaction() {
        mDb.beginTransaction();
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // Returns the new row id, or -1 when the platform insert fails.
        return mDb.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
                                     int conflictAlgorithm) {
        // conflictAlgorithm is one of SQLiteDatabase's CONFLICT_ constants, for example
        // CONFLICT_REPLACE.
        return mDb.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed.
        return mDb.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        // Returns the number of rows deleted; a null whereClause deletes every row.
        return mDb.delete(table, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
        // Commits only if setTransactionSuccessful was called since the matching begin; otherwise
        // the transaction's changes are rolled back.
        mDb.endTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        mDb.setTransactionSuccessful();
    }
}
