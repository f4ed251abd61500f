/*
 * Declares SQLite operations with the same parameter shapes as Android's SQLiteDatabase query,
 * insert, update, delete, raw SQL and transaction methods. Callers can therefore work through any
 * database wrapper that implements this interface.
 */
package com.nd.smartcan.commons.util.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

public interface ISQLiteDb {

	Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit);
	
	Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy);
	
	long insert(String table, String nullColumnHack, ContentValues values);
	
	long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues, int conflictAlgorithm);
	
	Cursor rawQuery(String sql, String[] selectionArgs);
	
	int delete(String table, String whereClause, String[] whereArgs);
	
	int update(String table, ContentValues values, String whereClause, String[] whereArgs);
	
	int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm);
	
	/**
	 * android.database.SQLException is unchecked, so this throws clause does not force callers to
	 * catch it.
	 */
	void execSQL(String sql,Object[] bindArgs) throws SQLException;
	
	void beginTransaction();  
    
    void setTransactionSuccessful();  
    
    void endTransaction();
    
    void execSQL(String sql);
}
