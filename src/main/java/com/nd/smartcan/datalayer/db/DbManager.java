/*
 * Holds the data layer's single SQLite database, opened from datalayer.db on the first instance()
 * call, and keeps table and index layouts in step with JSON descriptions. Each table description
 * is checked against its row in table_dict: an unregistered table is created, or altered if it
 * already exists, and then registered; a registered one with a lower stored version is altered and
 * its row updated. Altering adds new columns with ALTER TABLE, or rebuilds the table by rename,
 * create, copy and drop when the primary key entry changes. Index descriptions follow the same
 * version check against index_dict, with the index dropped and recreated.
 */
package com.nd.smartcan.datalayer.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.nd.smartcan.commons.util.database.DbConnection;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.core.DataLayerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地数据缓存管理类
 */
@SuppressLint("DefaultLocale")
public class DbManager {
	private static final String DBNAME = "datalayer.db";
	private SQLiteDatabaseWrapper mDb = null;
	/**
	 * volatile makes the instance written inside the lock visible to threads that read it in the
	 * unlocked first check of instance().
	 */
	private static volatile DbManager mInstance;

	/**
	 * 单例模式，获得一个DatabaseManager实例
	 * @return DbManager实例
	 */
	public static DbManager instance() {
		if (mInstance == null) {
			synchronized (DbManager.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from each building a database.
				if (mInstance == null) {
					mInstance = new DbManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 私有构造器
	 */
	private DbManager() { 
		LogUtil.warn("DbManager", "--------------------------initial default cacheDb--------------------------" + Build.MODEL);
		// The helper's onCreate and onUpgrade do nothing, so opening only yields the file and all
		// tables come from updateTableDict. The data layer's application must already be set when
		// instance() is first called.
		DBOpenHelper helper = new DBOpenHelper(DataLayerManager.getInstance().getApplication().getApplicationContext(), DBNAME, null, Integer.MAX_VALUE);
		try {
			mDb = new SQLiteDatabaseWrapper(helper.getWritableDatabase());
		} 
		catch (SQLiteException e) {
			try { 
				// If the writable open throws, a read-only open is tried; if that also fails, mDb
				// stays null and getDb returns null.
				mDb = new SQLiteDatabaseWrapper(helper.getReadableDatabase());
			} 
			catch (SQLiteException readException) {
				LogUtil.debug("DbManager", " 打开非加密数据库异常" + readException.getMessage());
			}
		}
	}

	/**
	 * 获得数据库管理类的连接对象
	 * @return 数据库连接管理类的连接对象
	 */
	public DbConnection getDb() {
		return mDb;
	}
	
	/**
	 * 判断指定表中是否存在指定的字段
	 * @param conn 数据库连接对象
	 * @param tableName 表名称
	 * @param columm 字段名称
	 * @return true 字段存在，false 字段不存在
	 */
	public static boolean existColumn(DbConnection conn, String tableName, String columm) {
		String sql = "PRAGMA table_info('" + tableName + "')";
		Cursor cursor = conn.rawQuery(sql, null);
      if (cursor != null) {
          try {
              int nameColumnIndex = cursor.getColumnIndex("name");
              while (cursor.moveToNext()) {
                  String name = cursor.getString(nameColumnIndex);
                  if (StringUtils.isEqual(name, columm)) {
                      return true;
                  }
              }
          } finally {
              cursor.close();
          }
      }
      return false;
	}
	
	/**
	 * 读取指定表已保存的结构描述
	 * @param tableName 表名称
	 * @return 列信息
	 */
	private List<List<String>> dictForTable(String tableName) {
		List<List<String>> dict = new ArrayList<List<String>>();
		StringBuffer SQL = new StringBuffer();
		// The data field holds the columns JSON stored by updateTableDictEach, so this returns the
		// column list registered last time, each entry being [name, type, default] or [primary
		// key, key columns].
		SQL.append("select data from table_dict where tableName='").append(tableName).append("'");
		try {
			Cursor cursor = mDb.rawQuery(SQL.toString(), null);
			try {
			if (cursor != null && cursor.moveToFirst()) {
				JsonData data = new JsonData(cursor.getString(0));
				for (int index = 0; index < data.toList().size(); ++index) {
					dict.add((List<String>) data.toList().get(index));
				}
			}
			} finally {
			cursor.close();
			}
		} 
		catch (Exception e) {
			LogUtil.warn(getClass(), ""+e.getMessage());
		}
		return dict;
	}

	/**
	 * 更新指定表结构
	 * @param dict 表结构
	 */
	public void updateTableDict(String dict) { 
		try {
			if (StringUtils.isEmpty(dict)) {
				return;
			}

			// Expects a JSON array of table descriptions. Each element is handled on its own and
			// its errors are caught inside updateTableDictEach, so one bad table does not stop the
			// rest; malformed outer JSON only prints a stack trace.
			JSONArray jsarry = new JSONArray(dict);
			for (int i = 0; i < jsarry.length(); i++) {
				updateTableDictEach(jsarry.get(i).toString());
			}

		} 
		catch (JSONException e) {
			e.printStackTrace();
		} 
	}

	/**
	 * 更新指定表结构
	 *  版本 {"tableName":"Download","version":"1", "columns":[["downloadId","text","primary key"],["downloadTime","text","0"]]}<br>
	* 表结构 [{"version":"2","columns":[["downloadId","text","primary key"],["downloadTime","text","0"],["addTime","integer","2"]],"tableName":"Download"}]<br>
	* 工作流程：表未登记则建表并登记；已登记的版本低于新版本则修改表结构并更新登记
	 * @param dict 单个表结构描述
	 */
	 private void updateTableDictEach(String dict){ 
		    try { 
				JsonData jsonData = new JsonData(dict);
				JsonData data = new JsonData(dict);
				String tbname = JsonUtils.getString(data.toMap(), "tableName", null);
				String targetVersion = JsonUtils.getString(data.toMap(), "version", null);
				List columns = JsonUtils.getList(data.toMap(), "columns");
				// The columns are read twice: as lists for building the DDL, and as raw JSON text
				// stored in table_dict for the next comparison.
				String dictJson = JsonUtils.getString(jsonData.toMap(), "columns", null);
				List<List<String>> column_data = new ArrayList<List<String>>();
				for (int try_index = 0; try_index < columns.size(); ++try_index) {
					column_data.add((List<String>) columns.get(try_index));
				}
				StringBuffer versionSQL = new StringBuffer();
				versionSQL.append("select version from table_dict where tableName='").append(tbname).append("'");
				
				Cursor cursor = mDb.rawQuery(versionSQL.toString(), null);
				try {
				// No row means the table is not registered, so it is created (or altered if it
				// exists) and then registered. The DDL runs first, so if it throws the row is not
				// written and the next run tries again.
				if(cursor != null && cursor.getCount() == 0 ){ 
					LogUtil.info(getClass(), "1111");
					modifyTableSchema(tbname, column_data);
					versionSQL.setLength(0);
	         
					StringBuffer buffer = versionSQL.append("insert into table_dict(tableName,data,version) values(?,?,?)");
					Object[] args = null;
					args = new Object[] { tbname, dictJson,targetVersion};
					mDb.execSQL(buffer.toString(), args);
				}
				else if(cursor != null && cursor.moveToFirst()){
					int version = cursor.getInt(0);
					// Only a strictly higher target version triggers work: stored 1 with target
					// "2" alters the table and rewrites its row, while stored 2 with target "2"
					// does nothing. A missing or non-numeric target throws and is logged below.
					if(version < Integer.valueOf(targetVersion)){
						modifyTableSchema(tbname, column_data);
						versionSQL.setLength(0);
	         
						StringBuffer buffer = versionSQL.append("update table_dict set data=?,version=? where tableName=?");
						Object[] args = null;
						args = new Object[] { dictJson, targetVersion,tbname};
						mDb.execSQL(buffer.toString(), args);
					}
				}
				} finally {
				cursor.close();
				}
			} 
		    catch (Exception e) { 
					LogUtil.warn(getClass(), ""+e.getMessage());
			} 
	}

	/**
	 * 自动选择表的创建、更新
	 * @param tableName 表名称
	 * @param schema 数据库表结构描述
	 */
	private void modifyTableSchema(String tableName, List<List<String>> schema) {
		// A table that exists but has no table_dict row is altered against an empty old schema, so
		// every listed column is treated as new.
		if (!existTable(tableName)) {
			createTable(tableName, schema);
		} 
		else {
			alterTable(tableName, schema);
		}  
	}

	 
	/**
	 * 创建数据库表
	 * @param tableName 表名称
	 * @param tableSchema 表结构
	 */
	private void createTable(String tableName, List<List<String>> tableSchema) {
		if (tableSchema.size() == 0) {
			return;
		}

		StringBuffer buf = new StringBuffer();
		buf.append("CREATE TABLE " + tableName + " (");

		// 主键子句放在所有字段之后，不论表结构把它列在哪里
		String primaryKey = null;
		for (int i = 0; i < tableSchema.size(); i++) {
			// The key clause is always placed after the columns. For [id,integer,0],
			// [name,text,""] and [primary key,id], the loop writes id integer not null default
			// 0,name text not null default '', and the key clause then reuses that trailing comma;
			// if the key entry is not last, the final column has no comma and one is added before
			// the clause.
			if(tableSchema.get(i).get(0).trim().equals("primary key")){
				 primaryKey = " primary key("+tableSchema.get(i).get(1).toString()+")";
			}
			else{
				//[[id,integer,AUTOINCREMENT],[name,TEXT,"NOT NULL "]] 支持自增字段的定义只用写到primary key，且只能为整型字段
				if (tableSchema.get(i).get(1).toUpperCase().equals("AUTOINCREMENT")) { 
					 buf.append(tableSchema.get(i).get(0).toString()).append(" ").append(" integer PRIMARY KEY ");
				 }else{
					 buf.append(tableSchema.get(i).get(0).toString()).append(" ").append(tableSchema.get(i).get(1).toString())
					.append(" not null default ").append(tableSchema.get(i).get(2).isEmpty() ? "''" : tableSchema.get(i).get(2)); //空的默认值为''
				}
				if (i != tableSchema.size() - 1) {
					buf.append(",");
				}
			}  
		}
		if (primaryKey != null) {
			if (buf.charAt(buf.length() - 1) != ',') {
				buf.append(",");
			}
			buf.append(primaryKey);
		}
		buf.append(");");
		mDb.execSQL(buf.toString());		
	}
	
	/**
	 * 更新数据库表
	 * @param tableName 表名称
	 * @param newSchema 数据库表结构
	 */
	private void alterTable(String tableName, List<List<String>> newSchema) { 
		// Columns are matched by name (element 0): an unknown name is added, and a known name with
		// a different type (element 1) is marked modified; a primary key entry compares its key
		// column list the same way.
		List<List<String>> oldSchema = dictForTable(tableName);
		List<List<String>> addColumn = new ArrayList<List<String>>();
		List<List<String>> modColumn = new ArrayList<List<String>>();
		List<List<String>> delColumn = new ArrayList<List<String>>();

		for (int i = 0; i < newSchema.size(); i++) {
			boolean add = true;
			for (int j = 0; j < oldSchema.size(); j++) {
				if (newSchema.get(i).get(0).equals(oldSchema.get(j).get(0))) {
					if (!newSchema.get(i).get(1).equals(oldSchema.get(j).get(1))) {
						modColumn.add(newSchema.get(i));
					}
					add = false;
					break;
				}
			}
			if (add) {
				addColumn.add(newSchema.get(i));
			}
		}

		for (int i = 0; i < oldSchema.size(); i++) {
			boolean del = true;
			for (int j = 0; j < newSchema.size(); j++) {
				if (oldSchema.get(i).get(0).equals(newSchema.get(j).get(0))) {
					del = false;
					break;
				}
			}
			if (del) {
				delColumn.add(oldSchema.get(i));
			}
		}
		
		//根据老表推断主键是否有修改，如果发现主键有修改，则重新生成表【尽可能避免修改主键类型，影响数据】
		//1,先只支持多主键的增加
		if(modColumn.size() > 0){
			for(int i=0;i<modColumn.size();i++){
				if(modColumn.get(i).get(0).trim().equals("primary key")){
						alterTablePrimaryKey(tableName,newSchema);
						return;
				}
			}
		}

		if (addColumn.size() > 0) {
			//更新字段
			for (int i = 0; i < addColumn.size(); i++) {
				StringBuffer buf = new StringBuffer();
				if(addColumn.get(i).get(0).trim().equals("primary key")){
					alterTablePrimaryKey(tableName,newSchema);
					return;
				}
				else{
					// For [addTime,integer,2] this runs alter table Download add addTime integer
					// not null default 2; a default is always given because SQLite accepts an
					// added NOT NULL column only with a non-null default.
					buf.append("alter table "+tableName + " add ").append(addColumn.get(i).get(0)+" ").append(addColumn.get(i).get(1)+" ")
					.append(" not null default " + (addColumn.get(i).get(2).isEmpty() ? "''" : addColumn.get(i).get(2))); 
					mDb.execSQL(buf.toString());
				}	 
			}
		}
		
	}
	
	/**
	 * 通过重新建表来更新主键
	 * @param tableName 表名称
	 * @param newSchema 数据库表结构描述
	 */
	private void alterTablePrimaryKey(String tableName,List<List<String>> newSchema){
		StringBuffer buf = new StringBuffer(); 
		 for(int i=0;i<newSchema.size();i++){ 
			 // Only columns present in both the new schema and the current table are copied, so
			 // new columns take their defaults. The list is built against the original table name,
			 // before the rename.
			 if(!newSchema.get(i).get(0).equalsIgnoreCase("primary key") && existColumn(mDb, tableName, newSchema.get(i).get(0))){
				 buf.append(",").append(newSchema.get(i).get(0));
			 } 
		 }
		 // Removes the leading comma; with no shared column the buffer is empty and this throws
		 // before anything is renamed.
		 buf.deleteCharAt(0);
		// 2. 将旧表重命名
		 String oldTbName = "DbDictTemp"+ new Random().nextInt(999999);
		 StringBuffer bufferRA = new StringBuffer();
		 bufferRA.append("alter table "+tableName+" rename to "+ oldTbName);
		 // Renaming first frees the table name for createTable; the old rows are then copied
		 // across and the temporary table is dropped. If a later step throws, the rows remain in
		 // the temporary table.
		 mDb.execSQL(bufferRA.toString());
		 // 3. 创建新表
		 createTable(tableName, newSchema);
		 // 4. 将旧表数据导入新表
		 bufferRA.setLength(0);
		 bufferRA.append("insert into "+tableName+"("+buf.toString()+") select "+buf.toString()+" from "+oldTbName);
		 mDb.execSQL(bufferRA.toString());
		 bufferRA.setLength(0);
		 bufferRA = bufferRA.append("drop table "+ oldTbName);
		 mDb.execSQL(bufferRA.toString());
	}

	/**
	 * 更新指定索引结构
	 * @param dict 数据索引结构
	 */
	public void updateIndexDict(String dict) {
		// 工作流程 1查索引版本（新索引版本较新则修改） 2 拼接索引语句
		JsonData data = new JsonData(dict);
		String indexName = JsonUtils.getString(data.toMap(), "indexName", null);
		String tableName = JsonUtils.getString(data.toMap(), "tableName", null);
		String version = JsonUtils.getString(data.toMap(), "version", null);
		// columns is placed verbatim between the parentheses of CREATE INDEX, so it holds a
		// comma-separated column list.
		String indexs = JsonUtils.getString(data.toMap(), "columns", null);

		StringBuffer versionSQL = new StringBuffer();
		versionSQL.append("select version from index_dict where indexName='").append(indexName).append("'");

		try {
			Cursor cursor = mDb.rawQuery(versionSQL.toString(), null);
			try {
			// Same version flow as for tables, keyed by index name: an unregistered index is built
			// and registered, and an older registration is rebuilt and updated.
			if (cursor != null && cursor.getCount() == 0) {
				modifyIndex(indexName, tableName, indexs);
				versionSQL.setLength(0);
				versionSQL.append("insert into index_dict(indexName,tableName,columns,version) values(")
						.append("'" + indexName + "',").append("'" + tableName + "',").append("'" + indexs + "',").append("'" + version + "')");
				mDb.execSQL(versionSQL.toString());
			} 
			else if (cursor != null && cursor.moveToFirst()) {
				int oldversion = cursor.getInt(0);
				if (oldversion < Integer.valueOf(version)) {
					modifyIndex(indexName, tableName, indexs);
					versionSQL.setLength(0);
					versionSQL.append("update index_dict set columns=").append("'" + indexs + "'").append(",version='" + version + "'").append(",tableName='" + tableName + "'").append(" where indexName='" + indexName
							+ "'");
					mDb.execSQL(versionSQL.toString());
				}
			}
			} finally {
			cursor.close();
			}
		} 
		catch (Exception e) {
			LogUtil.warn(getClass(), ""+e.getMessage());
		}

	}

	/**
	 * 更新指定索引
	 * @param indexName 索引名
	 * @param tableName 表名称
	 * @param columns 列信息
	 */
	private void modifyIndex(String indexName, String tableName, String columns) {
		try {
			StringBuffer buffer = new StringBuffer();
			buffer.append("drop index " + indexName);
			mDb.execSQL(buffer.toString());
		} 
		catch (Exception e){
			// Dropping first lets a changed column list replace an existing index; a missing index
			// only logs.
			LogUtil.info(this.getClass(), indexName+" not exist index .");
		}
		try {
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("create index " + indexName).append(" on " + tableName).append(" (" + columns + ")");
			mDb.execSQL(buffer.toString());
		} 
		catch (Exception e){ 
			// A failed create is only logged, so updateIndexDict still writes or updates the
			// index_dict row.
			LogUtil.warn(this.getClass(), ""+e.getMessage());
		} 
	}

	
	/**
	 * 判断指定的表是否存在
	 * @param tableName 表名称
	 * @return true 存在，false 不存在
	 */
	public boolean existTable(String tableName) {
		String sql = "SELECT COUNT(*) FROM sqlite_master where type='table' and name='" + tableName + "'";
		Cursor cursor = mDb.rawQuery(sql, null);
		// Returns false only when a count row is read and equals 0; a null cursor or a missing row
		// counts as existing.
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
			cursor.close();
			LogUtil.info(DbManager.class, "no table:" + tableName);
			return false;
		} 
		else {
			if (cursor != null) {
				cursor.close();
			}
			LogUtil.info(DbManager.class, "has table:" + tableName);
			return true;
		}
	}
	 
	/**
	 * 判断指定的索引是否存在
	 * @param conn 数据库连接管理类对象
	 * @param indexName 索引名称
	 * @return true 存在，false 不存在
	 */
	public boolean existIndex(DbConnection conn, String indexName) {
		String sql = "SELECT COUNT(*) FROM sqlite_master where type='index' and name='" + indexName + "'";
		Cursor cursor = conn.rawQuery(sql, null);
		if (cursor != null && cursor.moveToFirst() && cursor.getInt(0) == 0) {
			cursor.close();
			LogUtil.warn(DbManager.class, "no index:" + indexName);
			return false;
		} 
		else {
			if (cursor != null) {
				cursor.close();
			}
			LogUtil.warn(DbManager.class, "has index:" + indexName);
			return true; 
		}
	}

	private static class DBOpenHelper extends SQLiteOpenHelper {
		public DBOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) { 
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { 
		}
	}
	
	 
}
