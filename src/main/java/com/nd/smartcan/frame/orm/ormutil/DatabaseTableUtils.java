/*
 * Brings an existing SQLite table in line with its ORMLite entity class by adding missing columns
 * and indexes, or creates the table when none exists; columns are never removed. upgradeTable
 * reads the table's rows from sqlite_master through a DAO on SQLiteMaster and compares the stored
 * CREATE and index statements against the entity's field metadata. It then runs ALTER TABLE ADD
 * COLUMN statements, followed by CREATE INDEX statements built by addCreateIndexStatements. SQL
 * errors from upgrade, create and drop propagate to the caller, while sqlite_master lookups log
 * failures and yield null.
 */
package com.nd.smartcan.frame.orm.ormutil;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.db.DatabaseType;
import com.j256.ormlite.field.FieldType;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableInfo;
import com.j256.ormlite.table.TableUtils;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 通过准备升级数据表，判断是否存在需要增加的新的字段，从而进行升级，目前不支持删除字段
 */

public final class DatabaseTableUtils
{
    /**
     * Log Tag
     */
    private static final String TAG = "DatabaseTableUtils";
    
    /**
     * 禁止初始化该类
     */
    private DatabaseTableUtils()
    {
    }
    
    /**
     * 触发数据库操作
     *
     */
    public static void triggerDatabaseOperation(ConnectionSource connectionSource)
    {
        // Creates a DAO on sqlite_master and runs a count query so the connection source is
        // actually used. The count is discarded and any SQLException is only logged.
        try
        {
            // 同时创建数据库
            Dao<SQLiteMaster, String> sqliteMasterDao = getSQLiteMasterDao(connectionSource);
            if (sqliteMasterDao == null)
            {
                return;
            }
            sqliteMasterDao.countOf();
        }
        catch (java.sql.SQLException exception)
        {
            LogUtil.error(TAG, exception.getMessage());
        }
    }
	
	/**
	 * 获取SQL主数据库表的Dao
	 *
	 * @param connectionSource 连接资源
	 * @return Dao
	 */
	private static Dao<SQLiteMaster, String> getSQLiteMasterDao(ConnectionSource connectionSource)
	{
		// Returns null rather than throwing when the DAO cannot be created, so each caller checks
		// for null.
		Dao<SQLiteMaster, String> sqliteMasterDao = null;
		try
		{
			// Creation errors are logged as errors, and the caller then receives null.
			sqliteMasterDao = DaoManager.createDao(connectionSource, SQLiteMaster.class);
		}
		catch(java.sql.SQLException exception)
		{
			LogUtil.error(TAG, exception.getMessage());
		}
		return sqliteMasterDao;
	}
	
	/**
	 * 根据表名查询sqlite_master中的记录
	 *
	 * @param connectionSource 连接资源
	 * @param tableName 数据表名
	 * @return null 查询失败
	 */
	private static List<SQLiteMaster> getSQLiteMasterListByTableName(ConnectionSource connectionSource, String tableName)
	{
		// There are three outcomes. Null means the DAO or the query failed, and an empty list
		// means nothing belongs to the table. Otherwise the list holds the table row plus any
		// index rows, since sqlite_master files indexes under their table's tbl_name.
		Dao<SQLiteMaster, String> sqliteMasterDao = getSQLiteMasterDao(connectionSource);
		if(sqliteMasterDao == null)
		{
			return null;
		}
		
		List<SQLiteMaster> rows = null;
		QueryBuilder<SQLiteMaster, String> accountQb = sqliteMasterDao.queryBuilder();
		accountQb.reset();
		try
		{
			accountQb.where().eq(SQLiteMaster.COLUMN_TBL_NAME, tableName);
			rows = new ArrayList<SQLiteMaster>();
			rows = accountQb.query();
		}
		catch(java.sql.SQLException exception)
		{
			Log.i(TAG, exception.getMessage());
			rows = null;
		}
		return rows;
	}
	
	/**
	 * 创建数据库表的具体实现
	 *
	 * @param database 数据库管理工具SQLiteDatabase对象
	 * @param connectionSource 连接资源
	 * @param tableClazz 数据表实体类型
	 * @return 创建表SQL语句执行影响到行数
	 * @throws java.sql.SQLException 抛不抛异常由上层调用者决定
	 */
	public static <T> int createTable(SQLiteDatabase database, ConnectionSource connectionSource, Class<T> tableClazz) throws java.sql.SQLException
	{
		// Delegates to ORMLite's TableUtils, which builds CREATE TABLE from the entity's
		// annotations.
		return TableUtils.createTable(connectionSource, tableClazz);
	}

	/**
	 * 目前使用的升级数据表的A方案
	 *
	 * @param database 数据库管理工具SQLiteDatabase对象
	 * @param connectionSource 连接资源
	 * @param tableClazz 数据表实体类型
	 * @return 升级表是否成功
	 * @throws java.sql.SQLException 抛不抛异常由上层调用者决定
	 */
	public static <T, ID> boolean upgradeTable(final SQLiteDatabase database, ConnectionSource connectionSource, Class<T> tableClazz) throws java.sql.SQLException
	{
		// Returns false for sqlite_master itself or when no table row is found, and true
		// otherwise; SQL errors propagate.
		return upgradeTablePlanA(database, connectionSource, tableClazz);
	}

	/**
	 * 通过准备升级数据表，判断是否存在需要增加的新的字段，从而进行升级，目前不支持删除字段
	 *
	 * @param database 数据库管理工具SQLiteDatabase对象
	 * @param connectionSource 连接资源
	 * @param tableClazz 数据表实体类型
	 * @return 升级表是否成功
	 * @throws java.sql.SQLException 抛不抛异常由上层调用者决定
	 */
	private static <T, ID> boolean upgradeTablePlanA(final SQLiteDatabase database, ConnectionSource connectionSource, Class<T> tableClazz) throws java.sql.SQLException
	{
		// 新增字段集合
		List<String> newFieldStatements = new ArrayList<String>();
		// 创建索引语句
		List<String> databaseStatements = new ArrayList<String>();

		// 数据库类型
		DatabaseType databaseType = connectionSource.getDatabaseType();
		// The cast to BaseDaoImpl gives access to getTableInfo, which supplies the table name and
		// field types used below.
		Dao<T, ID> dataDao = DaoManager.createDao(connectionSource, tableClazz);
		BaseDaoImpl<?, ?> dataDaoImpl = (BaseDaoImpl<?, ?>) dataDao;

		// 获取表字段数据信息
		TableInfo<?, ?> tableInfo = dataDaoImpl.getTableInfo();
		// 获取数据库表的表名
		String tableName = tableInfo.getTableName();

		if(OrmConstant.SQL_MASTER_TABLE_NAME.equals(tableName))
		{
			Log.i(TAG, "--加载系统表【" + tableName + "】是系统自带，不用APP维护 sqlite_master ！");
			return false;
		}
		Log.d(TAG, "--Start Plan A：升级表【" + tableName + "】");

		long startUpgradeTime = System.currentTimeMillis();

		List<SQLiteMaster> sqliteMasterList = getSQLiteMasterListByTableName(connectionSource, tableName);

		// 如果存在表信息则处理(反之则创建表)
		if(sqliteMasterList != null && sqliteMasterList.size() > 0)
		{
			// 缓存表数据
			SQLiteMaster tableSQLiteMaster = null;
			// 缓存表索引数据(Map<IndexName, List<ColumnName>>)
			Map<String, List<String>> tableIndexColumns = new HashMap<String, List<String>>();
			// 构建索引数据
			Map<String, List<String>> indexColumnsInSQL = new HashMap<String, List<String>>();
			// Splits this table's rows into two kinds. The row of type "table" holds the CREATE
			// TABLE text used to test column presence, and rows of type "index" are parsed into
			// index name mapped to column list. Indexes SQLite creates on its own have no SQL and
			// are skipped.
			for(SQLiteMaster sqliteMaster : sqliteMasterList)
			{
				if("table".equals(sqliteMaster.getType()))
				{
					tableSQLiteMaster = sqliteMaster;
				}
				else if("index".equals(sqliteMaster.getType()) && !TextUtils.isEmpty(sqliteMaster.getSql()))
				{
					String indexName = sqliteMaster.getName();
					String indexSQL = sqliteMaster.getSql();

					if(!TextUtils.isEmpty(indexSQL))
					{
						// a、去除多余的空格
						indexSQL = indexSQL.replace(" ", "");
						// b、去除字符串中的反引号
						indexSQL = indexSQL.replace("`", "");

						// c、取出括号内的索引字段列表
						int lPos = indexSQL.indexOf('(');
						// The column list is cut between the first '(' and the first ')'. For
						// example, CREATE INDEX `idx_ab` ON `t` ( `a`, `b` ) becomes
						// CREATEINDEXidx_abONt(a,b) after removing spaces and backticks, then a,b,
						// then [a, b].
						int rPos = indexSQL.indexOf(')');
						indexSQL = indexSQL.substring(lPos + 1, rPos);
						String[] fieldNames = indexSQL.split(",");
						List<String> fieldNameList = new ArrayList<String>();
						for(String name : fieldNames)
						{
							fieldNameList.add(name);
						}
						indexColumnsInSQL.put(indexName, fieldNameList);
					}
				}   //不是表时进行操作结束

			}   //结束本地循环

			// Index rows alone give no CREATE TABLE text to compare columns against, so the
			// upgrade reports false.
			if(null == tableSQLiteMaster)
			{
				return false;
			}

			for(FieldType fieldType : tableInfo.getFieldTypes())
			{
				// 判断Table字段是否存在
				boolean isFieldExist = tableSQLiteMaster.isColumnExisted(fieldType.getColumnName());
				// 判断Table字段是外键表
				boolean isForeignCollection = fieldType.isForeignCollection();
				// Presence is tested by text matching against the stored CREATE statement in
				// SQLiteMaster.isColumnExisted. Foreign collection fields have no column of their
				// own and never produce an ALTER statement.
				if(!isFieldExist && !isForeignCollection)
				{
					// 字段不存在，构建升级表语句 eg.ALTER TABLE Account ADD COLUMN vAccountID INTEGER
					StringBuilder sb = new StringBuilder();
					sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ");
					ArrayList<String> additionalArgs = new ArrayList<String>();
					ArrayList<String> statementsBefore = new ArrayList<String>();
					ArrayList<String> statementsAfter = new ArrayList<String>();
					ArrayList<String> queriesAfter = new ArrayList<String>();
					String columnDefinition = fieldType.getColumnDefinition();
					// With no custom definition, the database type appends the escaped name, SQL
					// type and field options. Otherwise the escaped name is followed by the
					// definition as written; for a definition INTEGER on a backtick-escaping type
					// this gives ALTER TABLE Account ADD COLUMN `vAccountID` INTEGER.
					if(columnDefinition == null)
					{
						databaseType.appendColumnArg(tableInfo.getTableName(), sb, fieldType, additionalArgs, statementsBefore, statementsAfter, queriesAfter);
					}
					else
					{
						databaseType.appendEscapedEntityName(sb, fieldType.getColumnName());
						sb.append(' ').append(columnDefinition).append(' ');
					}
					newFieldStatements.add(sb.toString());
					sb.setLength(0);
				}
				// 表中不存在的索引需要创建
				String indexName = fieldType.getIndexName();
				if(TextUtils.isEmpty(indexName))
				{
					// no index, ignore
					continue;
				}
				// An index already listed in sqlite_master is left alone. Otherwise the column is
				// grouped under its index name, so fields sharing a name yield one multi-column
				// index in entity field order.
				List<String> foundIndexColumnNameList = indexColumnsInSQL.get(indexName);
				if(foundIndexColumnNameList == null || foundIndexColumnNameList.size() == 0)
				{
					List<String> columnNameList = tableIndexColumns.get(indexName);
					if(columnNameList == null)
					{
						columnNameList = new ArrayList<String>();
						tableIndexColumns.put(indexName, columnNameList);
					}
					columnNameList.add(fieldType.getColumnName());
				}
			}


			//升级表的处理语句
			if(newFieldStatements != null && newFieldStatements.size() > 0)
			{
				// All new columns are added before any index is created, so an index may name a
				// column added in this same pass.
				for(String sql : newFieldStatements)
				{
					dataDao.executeRaw(sql);
				}
			}

			//索引创建的处理语句
			addCreateIndexStatements(databaseType, tableName, tableIndexColumns, databaseStatements);
			if(databaseStatements != null && databaseStatements.size() > 0)
			{
				for(String sql : databaseStatements)
				{
					dataDao.executeRaw(sql);
				}
			}
		}
		else        //本地表为空时，直接进行原有的创建
		{
			// No rows, or a failed lookup, leads to creating the table from the entity class; this
			// path also returns true.
			createTable(database, connectionSource, tableClazz);
		}

		long costTime = System.currentTimeMillis() - startUpgradeTime;
		Log.d(TAG, "--End Plan A：升级表【" + tableName + "】耗时【" + costTime + "】毫秒！");
		return true;
	}


	/**
	 * 原因是检测到新增的字段，从而去创建索引
	 *
	 * @param <T> the type that the Dao handles.
	 * @param <ID> the id type associated with the Dao class.
	 * @param databaseType 数据库类型
	 * @param tableName 数据表名称
	 * @param indexColumns 表索引数据
	 * @param statementList SQL执行语句
	 * @throws java.sql.SQLException 抛不抛异常由上层调用者决定
	 */
	private static <T, ID> void addCreateIndexStatements(DatabaseType databaseType, String tableName, Map<String, List<String>> indexColumns,
														 List<String> statementList) throws java.sql.SQLException
	{
		// Builds one statement per index name and clears the builder after each. For example,
		// index idx_ab over a and b on table t gives CREATE INDEX IF NOT EXISTS `idx_ab` ON `t` (
		// `a`, `b` ) when IF NOT EXISTS is supported, with names escaped by the database type.
		StringBuilder sb = new StringBuilder();
		for(Map.Entry<String, List<String>> index : indexColumns.entrySet())
		{
			sb.append("CREATE ");
			sb.append("INDEX ");
			if(databaseType.isCreateIndexIfNotExistsSupported())
			{
				sb.append("IF NOT EXISTS ");
			}
			databaseType.appendEscapedEntityName(sb, index.getKey());
			sb.append(" ON ");
			databaseType.appendEscapedEntityName(sb, tableName);
			sb.append(" ( ");
			boolean first = true;
			for(String column : index.getValue())
			{
				if(first)
				{
					first = false;
				}
				else
				{
					sb.append(", ");
				}
				databaseType.appendEscapedEntityName(sb, column);
			}
			sb.append(" )");
			statementList.add(sb.toString());
			sb.setLength(0);
		}
	}
	
	/**
	 * 删除数据库表底层实现
	 *
	 * @param connectionSource 连接资源
	 * @param tableClass 数据表实体类型
	 * @param ifExists 是否存在表
	 * @return 删除表SQL语句执行影响到行数
	 * @throws java.sql.SQLException 抛不抛异常由上层调用者决定
	 */
	public static <T, ID> int dropTable(ConnectionSource connectionSource, Class<T> tableClass, boolean ifExists) throws java.sql.SQLException
	{
		return TableUtils.dropTable(connectionSource, tableClass, ifExists);
	}

}
