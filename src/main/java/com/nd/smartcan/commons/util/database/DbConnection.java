/*
 * Abstracts the database calls that SchemaUpdater issues, with signatures shaped like Android's
 * SQLiteDatabase: querying, raw SQL, insert, update, delete and transactions. SchemaUpdater itself
 * calls only rawQuery and both execSQL forms.
 */
package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

/**
 * SchemaUpdater compares connections with equals to decide whether to rebuild its shared instance.
 */
public interface DbConnection {

	public abstract Cursor query(String table, String[] columns,
			String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy);

	public abstract Cursor rawQuery(String sql, String[] selectionArgs);

	public abstract void execSQL(String sql, Object[] bindArgs)
			throws SQLException;

	public abstract void execSQL(String sql);

	/**
	 * Mirrors SQLiteDatabase's begin, mark-successful and end transaction trio.
	 */
	public abstract void beginTransaction();

	public abstract long insert(String table, String nullColumnHack,
			ContentValues values);

	public abstract long insertWithOnConflict(String table,
			String nullColumnHack, ContentValues initialValues,
			int conflictAlgorithm);

	public abstract int update(String table, ContentValues values,
			String whereClause, String[] whereArgs);

	public abstract int delete(String table, String whereClause,
			String[] whereArgs);

	public abstract void endTransaction();

	public abstract void setTransactionSuccessful();

}
