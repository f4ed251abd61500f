/*
 * Adapts an Android SQLiteDatabase to the ISQLiteDb interface by forwarding each call unchanged,
 * with no checks, retries or translation of results. This lets code written against ISQLiteDb,
 * such as the account read and write routines, run on a database opened by a local
 * SQLiteOpenHelper. Return values and exceptions are those of SQLiteDatabase itself.
 */
package com.nd.uc.authentication.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.database.ISQLiteDb;

/**
 * SQLiteDatabase适配器，适配ISQLiteDb接口
 */
public class SQLiteDbWrapper implements ISQLiteDb {

	/**
	 * The wrapper never opens or closes this database; whoever created it keeps that duty, and one
	 * connection may back many wrappers.
	 */
	private SQLiteDatabase database;

	public SQLiteDbWrapper(SQLiteDatabase database) {
		this.database = database;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		// The returned Cursor must be closed by the caller, as with query.
		return database.rawQuery(sql, selectionArgs);
	}

	@Override
	public void execSQL(String sql, Object[] bindArgs) throws SQLException {
		database.execSQL(sql, bindArgs);
	}

	@Override
	public void execSQL(String sql) {
		database.execSQL(sql);
	}

	@Override
	public void beginTransaction() {
		// Transactions follow SQLiteDatabase rules: calling setTransactionSuccessful before
		// endTransaction commits, and otherwise endTransaction rolls back.
		database.beginTransaction();
	}

	@Override
	public void setTransactionSuccessful() {
		database.setTransactionSuccessful();
	}

	@Override
	public void endTransaction() {
		database.endTransaction();
	}

	@Override
	public int delete(String table, String whereClause, String[] whereArgs) {
		// An empty or null whereClause deletes every row in the table.
		return database.delete(table, whereClause, whereArgs);
	}

	@Override
	public long insert(String table, String nullColumnHack, ContentValues values) {
		// Returns the new row id, or -1 when the insert fails.
		return database.insert(table, nullColumnHack, values);
	}

	@Override
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	@Override
	public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return database.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@Override
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return database.update(table, values, whereClause, whereArgs);
	}

	@Override
	public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs,
			int conflictAlgorithm) {
		return database.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
	}

	@Override
	public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
			int conflictAlgorithm) {
		// conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants, passed through as
		// given.
		return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
	}
}
