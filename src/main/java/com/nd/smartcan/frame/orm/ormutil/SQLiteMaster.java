package com.nd.smartcan.frame.orm.ormutil;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Locale;

/**
 * SQL语句master表的实体结构
 */
@DatabaseTable(tableName = OrmConstant.SQL_MASTER_TABLE_NAME)
public final class SQLiteMaster
{
	/* 1、对象的类型 */
	/**
	 * 表的类型
	 */
	final static public String COLUMN_TYPE = "type";

	/* 2、表的名称 */
	/**
	 * 表的名称
	 */
	final static public String COLUMN_NAME = "name";

	/* 3、表的表名称 */
	/**
	 * 表的名称
	 */
	final static public String COLUMN_TBL_NAME = "tbl_name";

	/* 4、 Rootpage 是为创建这个对象的 CREATE 语句而后台数据库中存储的根页号
	在数据库文件中存储的根页号。对于视图和触发器，该项是 0 或 NULL。
	*/
	final static public String COLUMN_ROOTPAGE = "rootpage";

	/* 5、表的SQL语句 */
	final static public String COLUMN_SQL = "sql";

	@DatabaseField(columnName = COLUMN_TYPE)
	private String type;

	@DatabaseField(columnName = COLUMN_NAME)
	private String name;

	@DatabaseField(columnName = COLUMN_TBL_NAME)
	private String tblName;

	@DatabaseField(columnName = COLUMN_ROOTPAGE)
	private int rootpage;

	/**
	 * 表信息sql（例CREATE TABLE ......）
	 */
	@DatabaseField(columnName = COLUMN_SQL)
	private String sql;
	
	/**
	 * Normalised CREATE sql cached on the first isColumnExisted call. setSql does not reset it, so
	 * later checks keep the earlier text.
	 */
	private String tmpSql;



	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(COLUMN_TYPE + "=" + type);
		sb.append(", ");
		sb.append(COLUMN_NAME + "=" + name);
		sb.append(", ");
		sb.append(COLUMN_TBL_NAME + "=" + tblName);
		sb.append(", ");
		sb.append(COLUMN_ROOTPAGE + "=" + rootpage);
		sb.append(", ");
		sb.append(COLUMN_SQL + "=" + sql);
		return sb.toString();
	}
	
	/**
	 * @return Returns the type.
	 */
	public String getType()
	{
		return type;
	}

	/**
	 * @param type The type to set.
	 */
	public void setType(String type)
	{
		this.type = type;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * @param name The name to set.
	 */
	public void setName(String name)
	{
		this.name = name;
	}

	/**
	 * @return Returns the tblName.
	 */
	public String getTblName()
	{
		return tblName;
	}

	/**
	 * @param tblName The tblName to set.
	 */
	public void setTblName(String tblName)
	{
		this.tblName = tblName;
	}

	/**
	 * @return Returns the rootpage.
	 */
	public int getRootpage()
	{
		return rootpage;
	}

	/**
	 * @param rootpage The rootpage to set.
	 */
	public void setRootpage(int rootpage)
	{
		this.rootpage = rootpage;
	}

	/**
	 * @return Returns the sql.
	 */
	public String getSql()
	{
		return sql;
	}

	/**
	 * @param sql The sql to set.
	 */
	public void setSql(String sql)
	{
		this.sql = sql;
	}
	
	/**
	 * 判断当前详情是否存在Column列
	 *
	 * @param newColumnName 待检测的列名称
	 * @return true 存在该列；否则返回false
	 */
	public boolean isColumnExisted(String newColumnName)
	{
		// Only a table row with sql can answer. Index rows and empty sql always report the column
		// as absent, which makes the upgrade queue an ALTER for it.
		if(TextUtils.isEmpty(type) || TextUtils.isEmpty(sql))
		{
			return false;
		}

		if(!"table".equals(type))
		{
			return false;
		}
		
		boolean result = false;
		// 1、容错处理
		if(TextUtils.isEmpty(tmpSql))
		{
			String replacedSql = "";
			// 1、表SQL语句去除格式化字段
			replacedSql = sql.replaceAll("[\\t\\n\\r]", "");
			// 2、去除SQL语句前面的"CREATETABLE[[schema.]表名称"
			tmpSql = replacedSql.substring(replacedSql.indexOf('(') - 1).toUpperCase(Locale.ENGLISH);
		}
		
		// 2、构造新的字段名称
		newColumnName = newColumnName.toUpperCase(Locale.ENGLISH);
		
		// 1、目前存在(" Column ")情况
		boolean isFound01 = tmpSql.contains(" " + newColumnName + " ");
		
		// 2、目前存在(`Column`)情况
		boolean isFound02 = tmpSql.contains("`" + newColumnName + "`");
		
		// 3、目前存在([Column])情况
		boolean isFound03 = tmpSql.contains("[" + newColumnName + "]");
		
		// 4、目前存在(,Column)情况
		boolean isFound04 = tmpSql.contains("," + newColumnName + " ");
		
		// 5、目前存在((Column)情况
		boolean isFound05 = tmpSql.contains("(" + newColumnName + " ");
		
		if(isFound01 || isFound02 || isFound03 || isFound04 || isFound05)
		{
			result = true;
		}
		
		return result;
	}
	
}
