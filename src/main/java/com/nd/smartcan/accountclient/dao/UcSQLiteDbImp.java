/*
 * Adapts an Android SQLiteDatabase to the DbConnection interface by passing each call straight to
 * the wrapped database with the same arguments and returning its result. It holds no state besides
 * the handle given to the constructor and neither opens nor closes it, so the caller owns the
 * database's lifetime. Transactions follow the SQLiteDatabase order: beginTransaction, then
 * setTransactionSuccessful once the work has succeeded, then endTransaction, which commits only if
 * the success mark was set.
 */
package com.nd.smartcan.accountclient.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.smartcan.commons.util.database.DbConnection;

public class UcSQLiteDbImp implements DbConnection {

	private SQLiteDatabase mDatabase;
	
	/**
	 * The handle is stored as given; a null one fails on the first call.
	 */
	public UcSQLiteDbImp(SQLiteDatabase database){
		mDatabase = database;
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return mDatabase.rawQuery(sql, selectionArgs);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		mDatabase.execSQL(sql, bindArgs);
	}

	@Override
	public void execSQL(String sql) {
		mDatabase.execSQL(sql);
	}

	@Override
	public void beginTransaction() {
		mDatabase.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		mDatabase.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		mDatabase.endTransaction();
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		return mDatabase.delete(table, whereClause, whereArgs);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		return mDatabase.insert(table, nullColumnHack, values);
	}

	@Override
	public Cursor query(String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor query(boolean distinct, String table, String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy, String limit) {
		return mDatabase.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

    @Override
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    /**
     * conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants, such as
     * CONFLICT_REPLACE; the call returns the number of rows changed.
     */
    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return mDatabase.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    @Override
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        // Returns the new row id, or -1 if the insert fails, as
        // SQLiteDatabase.insertWithOnConflict does.
        return mDatabase.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

}
