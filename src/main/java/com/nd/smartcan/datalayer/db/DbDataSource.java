/*
 * Serves rows from a SQL query one page at a time, using page state inherited from
 * AbstractDataSource. Each retrieve call advances the page counter, builds the SQL by substituting
 * bound parameters and resolving delif tags, counts all matching rows with a derived count(*)
 * query, fetches one page with LIMIT/OFFSET through the data layer's result factory, stamps paging
 * metadata on the result and appends it to the accumulated results. retrieveDataAsync runs the
 * same steps on a new thread and reports through its listener. Without an explicit connection,
 * DbManager's shared database is used.
 */
package com.nd.smartcan.datalayer.db;

import android.database.Cursor;
import android.util.Log;

import com.nd.smartcan.commons.util.database.DbConnection;
import com.nd.smartcan.commons.util.language.JsonConverter;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.datalayer.AbstractDataSource;
import com.nd.smartcan.datalayer.DataResult;
import com.nd.smartcan.datalayer.api.PagedQuery;
import com.nd.smartcan.datalayer.api.Result;
import com.nd.smartcan.datalayer.core.DataLayerManager;
import com.nd.smartcan.datalayer.exception.SdkException;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 数据库数据源，提供同步与异步读取数据接口
 */
public class DbDataSource extends AbstractDataSource {
	private static final String TAG = "DbDataSource";
	private String mSql;
	/**
	 * This initializer runs when the object is built, so creating a source also opens DbManager's
	 * database on first use.
	 */
	private DbConnection mDb = DbManager.instance().getDb();
	private String mKeyField = "key";

	/**
	 * 默认构造函数
	 * @param sql 数据库查询SQL语句
	 */
	public DbDataSource(String sql) {
		this.mSql = sql;
	}

	/**
	 * 构造函数，指定数据库
	 * @param sql 数据库查询SQL语句
	 * @param db 数据库连接对象
	 */
	public DbDataSource(String sql, DbConnection db) {
		this.mSql = sql;
		this.mDb = db;
	}

	/**
	 * 设置数据源的标识字段
	 * @param keyField 字段名称
	 */
	public void setKeyField(String keyField) {
		mKeyField = keyField;
	}

	/**
	 * 替换查询参数，如果没有参数，则使用默认的值。<br>
	 * 例如：<br>
	 * SQL: select * from x where user_name='name'有条件限制<br>
	 *      select * from x where 1=1 无条件限制<br>
	 * 参数：<br>
	 * 无参数时，把name改为1=1<br>
	 * 有参数时，把name改为参数值（值中的单引号写成两个，带引号的值仍是一个SQL字符串）<br>
	 * @param argument 参数映射表
	 * @param sql 参数名称
	 * @return 返回处理后的参数SQL语句
	 */
	public static String replaceArgument(Map<String, Object> argument, String sql) {
		if (argument != null) {
			// Keys are matched as literal text anywhere in the SQL, one after another in the map's
			// iteration order, so a key that is part of another key or of other SQL text is
			// replaced there too.
			for (String key : argument.keySet()) {
				Object value = argument.get(key);
				String argValue = "";
				if (value instanceof Number) {
					argValue = ((Number) value).toString();
				} 
				else if (value instanceof String) {
					argValue = (String) value;
				} 
				else if (value instanceof Map) {
					try {
						argValue = JsonConverter.toJsonString((Map) value);
					} 
					catch (Exception e) {
						LogUtil.warn(DbDataSource.class, "convert bind map value to string failed for " + key);
					}
				} 
				else if (value instanceof List) {
					try {
						argValue = JsonConverter.toJsonString((List) value);
					} 
					catch (Exception e) {
						LogUtil.warn(DbDataSource.class, "convert bind list value to string failed for " + key);
					}
				} 
				else {
					LogUtil.warn(DbDataSource.class, "unsupport bind value type for " + key + " :");
				}
				// Quotes are doubled before insertion: binding name to O'Neil turns
				// user_name='name' into user_name='O''Neil'. Unsupported types and failed Map or
				// List conversions insert an empty string.
				sql = sql.replace(key, argValue.replace("'", "''"));
			}

			 // 增加删除重复的条件（如果不清楚正则是干什么的，建议不要修改）
			Pattern p = Pattern.compile("<delif:([^ \\/]*) +([^\\/]*)\\/>");
			Matcher m = p.matcher(sql);
			while (m.find()) {
				String mString = m.group();// 整个标签内容<delif:k="v"/>
				String val = m.group(1);// k="v"
				String dtlString = m.group(2);// 标签内容
				int p0 = val.indexOf("=");
				if (p0 != -1) {
					String k = val.substring(0, p0);
					String v = val.substring(p0 + 1);
					if (k.equalsIgnoreCase(v)) {
						sql = sql.replace(mString, " 1=1 ");
					} 
					else {
						sql = sql.replace(mString, dtlString);
					}
				}
			}
			LogUtil.debug(DbDataSource.class, "after replace:" + sql);
		}
		return sql;
	}

	/**
	 * Runs synchronously on the caller's thread, then passes this source to the listener if one is
	 * given.
	 */
	@Override
	public void nextPageWithCompletion(PagedQuery.CompletionListener listener) {
		// The counter is advanced before the query, so the page fetched and the page stamped on
		// the result are the same value.
		mPage++;
		final int page = this.mPage;
		final int pageSize = this.mPageSize;
		final int totalCount = getTotalCount();

		mResult = nextPage(mPage);
		mResult.setTotalCount(totalCount);
		mResult.setPage(page);
		mResult.setPageSize(pageSize);
		mResult.setRefreshResult(false);
		mResult.setAlias(this.mAlias);
		mResult.setActionField(this.mActionField);

		// Marks the result expired while rows remain past this page: with 45 rows and page size
		// 20, page 1 ends at row 40 so it is marked, while page 2 ends at 60 so it is not.
		if (totalCount > (page + 1) * pageSize) {
			mResult.setCacheExpired(true);
		} 
		else {
			mResult.setCacheExpired(false);
		}
		addToAllResult(mResult);
		if (listener != null) {
			listener.completion(this);
		}
	}

	/**
	 * 获取下一页数据
	 * @param page 分页下标
	 * @return  数据源查询结果对象
	 */
	protected DataResult nextPage(int page) {
		String sql = replaceArgument(mBindParam, mSql);// 替换参数
		// 没有分页大小限制，则读取全量数据
		if (mPageSize > 0) {
			// Pages are zero-based: page 2 with size 20 appends limit 20 offset 40. The clause
			// goes at the very end, so the SQL template must not carry its own LIMIT.
			sql += String.format(" limit %1$d offset %2$d", mPageSize, mPageSize * page);
		}
		Log.d("frame", sql);
		Cursor cursor = mDb.rawQuery(sql, null);
		return DataLayerManager.getInstance().getResultFactory().createResult(cursor);
	}

	/**
	 * 获取SQL语句对应的总数（最内部数据库查询方法）
	 * @return 数据记录数
	 */
	private int getTotalCount() {
		// The count query keeps the text from the first whole word from up to the last order by,
		// so select a from t where x=1 order by a becomes select count(*) from t where x=1. SQL
		// without a from word makes substring(-1) throw.
		String sql = replaceArgument(mBindParam, mSql);
		Matcher fm = Pattern.compile("\\bfrom\\b", Pattern.CASE_INSENSITIVE).matcher(sql);
		int f0 = fm.find() ? fm.start() : -1;
		Matcher om = Pattern.compile("\\border\\s+by\\b", Pattern.CASE_INSENSITIVE).matcher(sql);
		int f1 = -1;
		while (om.find()) {
			f1 = om.start();
		}
		String countSql;
		if (f1 == -1) {
			countSql = "select count(*) " + sql.substring(f0);
		} 
		else {
			countSql = "select count(*) " + sql.substring(f0, f1);
		}

		Cursor cursor = mDb.rawQuery(countSql, null);
		int cnt = 0;
		// A null cursor or an empty result counts as zero rows.
		if (cursor != null) {
			if (cursor.moveToNext()) {
				cnt = cursor.getInt(0);
			} 
			cursor.close();
		}
		return cnt;
	}

	@Override
	public boolean hasRefreshResult() { 
		return false;
	}

	@Override
	public Result retrieveData(boolean useCache) throws SdkException {
		mPage++;
		final int page = this.mPage;
		final int pageSize = this.mPageSize;
		final int totalCount = getTotalCount();

		mResult = nextPage(mPage);
		mResult.setTotalCount(totalCount);
		mResult.setPage(page);
		mResult.setPageSize(pageSize);
		mResult.setRefreshResult(false);
		mResult.setAlias(this.mAlias);
		mResult.setActionField(this.mActionField);

		if (totalCount > (page + 1) * pageSize) {
			mResult.setCacheExpired(true);
		} 
		else {
			mResult.setCacheExpired(false);
		}
		addToAllResult(mResult);

		return mResult;
	}

	@Override
	public void retrieveDataAsync(final PagedQuery.RetrieveListener listener, boolean useCache) {
		// The counter is advanced and copied on the caller's thread, so each call fixes its page
		// before the worker starts.
		mPage++;
		final int page = this.mPage;
		final int pageSize = this.mPageSize;

		new Thread() {
			@Override
			public void run() {
				final int totalCount = getTotalCount();

				mResult = nextPage(page);
				mResult.setTotalCount(totalCount);
				mResult.setPage(page);
				mResult.setPageSize(pageSize);
				mResult.setRefreshResult(false);
				mResult.setAlias(mAlias);
				mResult.setActionField(mActionField);

				if (totalCount > (page + 1) * pageSize) {
					mResult.setCacheExpired(true);
				} 
				else {
					mResult.setCacheExpired(false);
				}
				addToAllResult(mResult);
				// Both callbacks run on the worker thread, the page result first and then done.
				listener.onCacheDataRetrieve(DbDataSource.this, mResult, false, null);
				listener.done(DbDataSource.this);
			}
		}.start();
	}

	@Override
	public Result nextPage(boolean useCache) throws SdkException {
		return null; 
	}

	@Override
	public void nextPageAsync(PagedQuery.RetrieveListener listener) {

	}

	public boolean haveNextPage() {
		return false;
	}
}
