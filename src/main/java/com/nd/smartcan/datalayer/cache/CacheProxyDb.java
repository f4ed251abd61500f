/*
 * Keeps an SQLite response cache for API calls, with three kinds of storage. Detail entries are
 * whole payloads keyed by request in cp_detail_cache. Each list request gets a master row in
 * cp_list_request_mstr, and its items are linked to that row, in order, through
 * cp_list_requestd_det. The list items themselves live in a per-API table whose columns grow to
 * match the incoming row maps. The write paths are updateListCache and updateDetailCache, which
 * run either synchronously or through an AsyncTask. Reads go through listCacheField,
 * arrayOfListRequest, detailCacheField and the condition queries, and cleanup goes through the
 * delete methods. Most methods hold this instance's ReentrantLock around their SQL and scope rows
 * by the entity id and the logged-in member id from LoginState.
 */
package com.nd.smartcan.datalayer.cache;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.smartcan.commons.util.database.DbConnection;
import com.nd.smartcan.commons.util.language.JsonConverter;
import com.nd.smartcan.commons.util.language.JsonData;
import com.nd.smartcan.commons.util.language.JsonUtils;
import com.nd.smartcan.commons.util.language.StringUtils;
import com.nd.smartcan.commons.util.log.LogUtil;
import com.nd.smartcan.core.restful.LogDelegate;
import com.nd.smartcan.core.restful.ResourceUtils;
import com.nd.smartcan.datalayer.db.DbConfManager;
import com.nd.smartcan.datalayer.db.DbManager;
import com.nd.smartcan.datalayer.json.LoginState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * 对cache表进行增删改查
 */
@SuppressLint({"DefaultLocale", "UseSparseArrays"})
public final class CacheProxyDb {
	// Set once by the constructor. It is written into the entity_id and _entity_id columns and
	// scopes most deletes; the object returned by instance() uses 0.
	private int mEntityId = 0;
	public static final String kNdGlobalFieldTotal = "_total";
	// updateListCache writes the last row's sort-field value into the request's global JSON under
	// this key before saving it.
	public static final String kNdGlobalFieldLastSeq = "_last_seq";

	// This lock belongs to each instance, so two CacheProxyDb objects from the map do not exclude
	// each other, even though both reach the database through DbManager.
	final Lock mSyncLock = new ReentrantLock();//多线程同步写数据库Cache表用锁
	
	// Cache表对应的字段
	public static String kNdCacheFieldData = "data";
	// These name the column that detailCacheField and listCacheField select and read back, and
	// they are spliced into SQL as they stand. Data exists only in cp_detail_cache and global only
	// in cp_list_request_mstr.
	public static String kNdCacheFieldTick = "tick";
	public static String kNdCacheFieldGlobalVar = "global";
	public static String kNdCacheFieldExpire = "expire";
	// Despite the names, both values are written as prefixes. List values are stored as the list
	// marker followed by JSON, and map values as the map marker followed by JSON. querySqlToList
	// strips the marker and parses the rest, so any stored text that starts with either marker is
	// parsed back.
	private static final String CACHE_LIST_TRANLATED_SUFFIX = "©©©";
	private static final String CACHE_MAP_TRANLATED_SUFFIX = "™™™™";

	// Registry of instances by entity id, filled only through addCacheDbToMap; the private
	// constructor means callers can only register an existing instance, such as the one from
	// instance().
	private static Map<Integer,CacheProxyDb> mInstanceMap;
	private static volatile CacheProxyDb mInstance;
	// Double-checked locking: the volatile field makes the fully built instance visible to other
	// threads, and the second null check inside the lock stops two threads from each building one.
	public static CacheProxyDb instance() {
		if (mInstance == null) {
			synchronized (CacheProxyDb.class) {
				if (mInstance == null) {
					mInstance = new CacheProxyDb(0);
				}
			}
		}
		return mInstance;
	}
	/*
	 * 从字典中获取CacheProxyDb对象
	 */
	public static CacheProxyDb getCacheDbFromMap(int nEntityId){
		// Creates the empty map on first use and returns null for an id that was never registered.
		if(mInstanceMap == null){
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}
		return mInstanceMap.get(nEntityId);
	}
	/*
	 * 将对象放入字典CacheProxyDb中
	 */
	public static void addCacheDbToMap(int nEntityId, CacheProxyDb cacheProxyDb){
		if(mInstanceMap == null){
			mInstanceMap = new HashMap<Integer, CacheProxyDb>();
		}
		mInstanceMap.put(nEntityId, cacheProxyDb);
	}
	// Each construction passes DbConfManager a JSON array describing the fixed cache tables. Each
	// column is a [name, type, default] triple, and a pseudo-column named "primary key" carries
	// the key columns. Tables and indexes also carry version numbers. The per-API row tables are
	// not described here; they are created later by cacheTableForApi.
	private CacheProxyDb(int nEntityId) {
		mEntityId = nEntityId;
		//初始化表结构
		DbConfManager.shareInstance().updateTable(
				"[\n"
						+ " {\"table_name\":\"cp_list_request_mstr\",\n"
						+ "   \"version\":20141216,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"req\",\"AUTOINCREMENT\",\"0\"],\n"
						+ "\t[\"entity_id\",\"int\",\"0\"],\n"
						+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"request\",\"varchar\",\"''\"],\n"
						+ "\t[\"page\",\"int\",\"0\"],\n"
						+ "\t[\"last_seq\",\"varchar\",\"0\"],\n"
						+ "\t[\"global\",\"varchar\",\"0\"],\n"
						+ "\t[\"expire\",\"int\",\"0\"],\n"
						+ "\t[\"tick\",\"int\",\"0\"],\n"
						+ "\t[\"_member_id\",\"int\",\"0\"]\n" + "\t],\n"
						+ "   \"index\":[\n" + "        {\"name\":\""
						+ "list_request_cache" + "\",\n"
						+ "        \"version\":20140610,\n"
						+ "        \"columns\":\"" + "entity_id,api_ns,api_name"
						+ "\"\n" + "        },\n" + "        {\"name\":\""
						+ "list_request_expire" + "\",\n"
						+ "        \"version\":20140610,\n"
						+ "        \"columns\":\"" + "expire" + "\"\n"
						+ "        },\n" + "        {\"name\":\""
						+ "list_request_key" + "\",\n"
						+ "        \"version\":20130523,\n"
						+ "        \"columns\":\"" + "request" + "\"\n"
						+ "        }\n" + "        ]\n" + "  },\n"
						+ " {\"table_name\":\"cp_list_requestd_det\",\n"
						+ "   \"version\":20140523,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"request_seq\",\"int\",\"0\"],\n"
						+ "\t[\"cache_seq\",\"int\",\"0\"],\n"
						+ "\t[\"list_order\",\"int\",\"0\"],\n"
						+ "\t[\"primary key\",\"request_seq,cache_seq\",\"\"]\n"
						+ "\t]\n" + "  },\n"
						+ " {\"table_name\":\"cp_detail_cache\",\n"
						+ "   \"version\":20140616,\n" + "   \"columns\":[\n"
						+ "\t[\"request\",\"varchar\",\"''\"],\n"
						+ "\t[\"entity_id\",\"int\",\"0\"],\n"
						+ "\t[\"member_id\",\"int\",\"0\"],\n"
						+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"key\",\"int\",\"0\"],\n"
						+ "\t[\"data\",\"text\",\"''\"],\n"
						+ "\t[\"expire\",\"int\",\"0\"],\n"
						+ "\t[\"tick\",\"int\",\"0\"],\n"
						+ "\t[\"primary key\",\"request\",\"\"]\n" + "\t],\n"
						+ "   \"index\":[\n" + "        {\"name\":\""
						+ "detail_cache_key" + "\",\n"
						+ "        \"version\":20140523,\n"
						+ "        \"columns\":\"" + "entity_id,api_ns,api_name,key"
						+ "\"\n" + "        },\n" + "        {\"name\":\""
						+ "detail_cache_expire" + "\",\n"
						+ "        \"version\":20140523,\n"
						+ "        \"columns\":\"" + "expire" + "\"\n"
						+ "        }\n" + "        ]\n" + "  },\n"
						+ " {\"table_name\":\"cp_req_dict\",\n"
						+ "   \"version\":20140523,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"key_field\",\"varchar\",\"''\"],\n"
						+ "\t[\"primary key\",\"api_ns,api_name\",\"\"]\n"
						+ "\t]\n" + "  },\n"
						+ " {\"table_name\":\"cp_inform\",\n"
						+ "   \"version\":20140523,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"entity_id\",\"int\",\"0\"],\n"
						+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"param\",\"varchar\",\"''\"],\n"
						+ "\t[\"primary key\",\"entity_id,api_ns,api_name\",\"\"]\n"
						+ "\t]\n" + "  },\n"
						+ " {\"table_name\":\"addOns\",\n"
						+ "   \"version\":20140523,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
						+ "\t[\"name\",\"varchar\",\"''\"],\n"
						+ "\t[\"local_version\",\"varchar\",\"''\"],\n"
						+ "\t[\"latest_version\",\"varchar\",\"''\"],\n"
						+ "\t[\"base_url\",\"varchar\",\"''\"],\n"
						+ "\t[\"stat\",\"int\",\"0\"],\n"
						+ "\t[\"autoinstall\",\"int\",\"0\"],\n"
						+ "\t[\"initialized\",\"int\",\"0\"],\n"
						+ "\t[\"addon_file\",\"varchar\",\"0\"],\n"
						+ "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n"
						+ "\t]\n" + "  },\n"
						+ " {\"table_name\":\"keymap\",\n"
						+ "   \"version\":20140523,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"entity_id\",\"int\",\"0\"],\n"
						+ "\t[\"plugin\",\"varchar\",\"''\"],\n"
						+ "\t[\"key\",\"varchar\",\"''\"],\n"
						+ "\t[\"value\",\"varchar\",\"''\"],\n"
						+ "\t[\"primary key\",\"entity_id,plugin,key\",\"\"]\n"
						+ "\t]\n" + "  },\n"
						+ " {\"table_name\":\"pendingRequest_mstr\",\n"
						+ "   \"version\":20140524,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
						+ "\t[\"entity_id\",\"int\",\"0\"],\n"
						+ "\t[\"api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"cp_api_ns\",\"varchar\",\"''\"],\n"
						+ "\t[\"cp_api_name\",\"varchar\",\"''\"],\n"
						+ "\t[\"needLogin\",\"int\",\"0\"]\n" + "\t],\n"
						+ "   \"index\":[\n" + "        {\"name\":\""
						+ "pendingRequest_index" + "\",\n"
						+ "        \"version\":20140524,\n"
						+ "        \"columns\":\""
						+ "entity_id,api_ns,api_name" + "\"\n"
						+ "        }\n" + "        ]\n" + "\n" + "  },\n"
						+ " {\"table_name\":\"pendingRequest_det\",\n"
						+ "   \"version\":20141222,\n"
						+ "   \"columns\":[\n"
						+ "\t[\"seq\",\"AUTOINCREMENT\",\"0\"],\n"
						+ "\t[\"pendingType\",\"int\",\"''\"],\n"
						+ "\t[\"key\",\"varchar\",\"'0'\"],\n"
						+ "\t[\"ref\",\"varchar\",\"''\"],\n"
						+ "\t[\"url\",\"varchar\",\"''\"],\n"
						+ "\t[\"fields\",\"text\",\"''\"],\n"
						+ "\t[\"method\",\"varchar\",\"''\"],\n"
						+ "\t[\"deleted\",\"int\",\"0\"],\n"
						+ "\t[\"added\",\"datetime\",\"(datetime('now', 'localtime'))\"]\n"
						+ "\t]\n" + "  }\n" + "]\n" + "\n");
	}

	// Looks up the connection from DbManager on every call instead of storing it in a field.
	private DbConnection getDb() {
		return DbManager.instance().getDb();
	}

	public int chkTemporaryYn(long tick) {
		// 是否暂存 tick小于600 就是暂存
		return tick < 600 ? 1 : 0;
	}

	// Turns a relative lifetime in seconds into an absolute epoch second. For example, a current
	// time of 1,000,000 s plus an expire of 3600 gives 1,003,600. An expire of 0 gives the current
	// time, which isDateExpire already counts as expired.
	public long expireTime(long expire) {
		return (System.currentTimeMillis() / 1000) + expire;
		// 当前时间也是秒数 + 存活时间
	}


	 // The primary key of cp_detail_cache is request, so "replace into" overwrites any earlier row
	 // for the same request, including its entity and member. Errors are logged and not thrown,
	 // and the lock is released in finally.
	 public void updateDetailCache(String request, Api api, String key, String data, long expire, long tick){
		mSyncLock.lock();
		String sql = "";
		long expInterval = expireTime(expire);
		try {
			Object[] params = new Object[9];
			params[0] = request;
			params[1] = mEntityId;
			params[2] = memberId();
			params[3] = api.ns;
			params[4] = api.name;
			params[5] = key;
			params[6] = data;
			params[7] = expInterval;
			params[8] = tick;
			sql = "replace into cp_detail_cache (request,entity_id,member_id,api_ns,api_name,key,data,expire,tick) values(?,?,?,?,?,?,?,?,?)";
			getDb().execSQL(sql, params);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}

    // Returns immediately and does the write on an AsyncTask worker. updateDetailCache already
    // catches its own errors, so the outer catch only covers what escapes it.
    @TargetApi(3)
    public void updateDetailCacheAsync(final String request, final Api api, final String key, final String data, final long expire, final long tick) {
        new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    updateDetailCache(request,api,key,data,expire,tick);
                } catch (Exception ex) {
                    LogDelegate.logWarning(getClass().getSimpleName(), "getDb().updateDetailCache() error 不影响使用" + ex.getMessage());
                }
                return null;
            }
        }.execute();
    }
	
	/**
	 * 向cache表中更新list cache
	 * @param request 路由地址
	 * @param api Api类
	 * @param data list List<Object> json 格式的数据集
	 * @param globalVar String 可传空字符串
	 * @param reqInfo Map<String, Object> 请求参数
	 * 
	 */
	public void updateListCache(String request, Api api, List<Object> data,
			Map<String, Object> globalVar, Map<String, Object> reqInfo) {
		//显示缓存时间
		long expire = JsonUtils.getLong(reqInfo, "expire", 0L);
		long tick = JsonUtils.getLong(reqInfo, "tick", 0L);
		int page = JsonUtils.getInt(reqInfo, "page", 0);
		String lastSeq = JsonUtils.getString(reqInfo, "lastSeq", "");
		// This unboxing runs before the try block, so reqInfo must contain a Boolean under
		// "incrementMode"; otherwise a NullPointerException reaches the caller.
		boolean bIncrementMode = (Boolean) reqInfo.get("incrementMode");
		// In increment mode every call maps to the same master row, with an empty lastSeq and page
		// 0, so new rows are appended to one growing list.
		if (bIncrementMode) {
			lastSeq = "";
			page = 0;
		}
		String keyField = JsonUtils.getString(reqInfo, "keyField", "");
		String sortField = JsonUtils.getString(reqInfo, "sortField", "");
		String lastSeq2 = "";
		// Takes the sortField value from the last row of data. It is "" when data is empty or
		// sortField is empty, and "0" when the last row lacks the field. data is dereferenced
		// here, so a null data list is only accepted when sortField is empty.
		if (!StringUtils.isEmpty(sortField)) {
			lastSeq2 = data.size() == 0 ? "" : JsonUtils.getString(
					(Map<String, Object>) data.get(data.size() - 1), sortField,
					"0");
		}
		// This writes into the caller's globalVar map, so globalVar must not be null.
		globalVar.put(kNdGlobalFieldLastSeq, lastSeq2);
		String globalStr = new JSONObject(globalVar).toString();
		// Everything above runs without the lock; only the database work below is serialized.
		this.mSyncLock.lock();
		String sql = "";
		long expInterval = expireTime(expire);
		try {
			// Rewriting the first page of a normal list first discards every cached page and
			// lastSeq for this request and member, so older later pages cannot mix with the fresh
			// first page.
			if (!bIncrementMode) {
				if (page == 0) {
					deleteListCacheWithRequest(request);
				}
			}
			int requestSeq = 0;
			// Finds the master row for this exact request, lastSeq, page and member.
			sql = "select req from cp_list_request_mstr where request='" + escapeSql(request) + "' and last_seq='"
					+ escapeSql(lastSeq) + "' and page=" + page + " and _member_id=" + memberId();
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				//如果有read_request_mstr列表里
				if (cursor.moveToFirst()) {
					requestSeq = cursor.getInt(cursor.getColumnIndex("req"));
					// When a normal list refreshes an existing master row, its metadata is updated
					// and its old links are deleted, so the list is rebuilt in the new order. In
					// increment mode the existing links are kept, and the duplicate check below
					// stops rows from being linked twice.
					if (!bIncrementMode) {
						Object[] params = new Object[8];
						params[0] = api.ns;
						params[1] = api.name;
						params[2] = expInterval;
						params[3] = tick;
						params[4] = globalStr;
						params[5] = request;
						params[6] = lastSeq;
						params[7] = page;
						sql = "update cp_list_request_mstr set api_ns=?,api_name=?,expire=?,tick=?,global=? where request=? and last_seq=? and page=? ";
						getDb().execSQL(sql, params);
						sql = "delete from cp_list_requestd_det where request_seq="
								+ requestSeq;
						getDb().execSQL(sql);
					}
				} else {
					// When increment mode creates a new master row, it stores tick 0. tick is
					// reassigned here, so each row written below also gets _tick 0.
					if (bIncrementMode) {
						tick = 0;
					}
					Object[] params = new Object[10];
					params[0] = request;
					params[1] = lastSeq;
					params[2] = page;
					params[3] = mEntityId;
					params[4] = api.ns;
					params[5] = api.name;
					params[6] = expInterval;
					params[7] = tick;
					params[8] = globalStr;
					params[9] = memberId();
					sql = "insert into cp_list_request_mstr (request,last_seq,page,entity_id,api_ns,api_name,expire,tick,global,_member_id) values(?,?,?,?,?,?,?,?,?,?)";
					getDb().execSQL(sql, params);
					// Selects the row again to learn the AUTOINCREMENT req value that the insert
					// just assigned.
					sql = "select req from cp_list_request_mstr where request='" + escapeSql(request) + "' and last_seq='"
							+ escapeSql(lastSeq) + "' and page=" + page + " and _member_id=" + memberId();
					Cursor reqCursor = getDb().rawQuery(sql, null);
					if (reqCursor != null) {
						if (reqCursor.moveToFirst()) {
							requestSeq = reqCursor.getInt(reqCursor.getColumnIndex("req"));
						}
						reqCursor.close();
					}
				}
				cursor.close();
			}

			// A null data list skips both the row writes and the transaction. The finally block
			// checks the same condition, so endTransaction is only attempted when data is
			// non-null.
			if (data != null) {
				int list_order = 0;
				getDb().beginTransaction();
				for (int i = 0; i < data.size(); i++) {
					Map<String, Object> row = (Map<String, Object>) data.get(i);
					// Only the first row drives table creation, column additions and the key
					// index. Later rows that carry extra fields rely on the retry inside
					// updateListCacheRow.
					if (i == 0) {
						checkTableFieldForApi(api, row, keyField);
						checkKeyField(api, keyField);
					}
					// updateListCacheRow returns the row's _cache_seq. A link row is inserted only
					// when this request does not already link that seq. list_order advances for
					// every row that gets a cursor, so it follows the row's position in data even
					// when the link already existed.
					int seq = updateListCacheRow(row, api, keyField, tick);
					sql = String
							.format("select count(*) from cp_list_requestd_det where request_seq=%1$d and cache_seq=%2$d",
									requestSeq, seq);
					cursor = getDb().rawQuery(sql, null);
					if (cursor != null) {
						cursor.moveToNext();
						if (cursor.getInt(0) == 0) {
							Object[] params = new Object[3];
							params[0] = requestSeq;
							params[1] = seq;
							params[2] = list_order;
							sql = "insert into cp_list_requestd_det (request_seq,cache_seq,list_order) values(?,?,?)";
							getDb().execSQL(sql, params);
						}
						cursor.close();
						list_order++;
					}
				}
				// If any row throws, this is skipped and endTransaction rolls back the row and
				// link writes. The master-row writes above ran before beginTransaction, so they
				// stay.
				getDb().setTransactionSuccessful();
			}
		} catch (Exception e) {
			LogUtil.warn(getClass(), "updateListCache："+e.getMessage());
		} finally {
			if (data != null) {
				try {
					// An exception thrown before beginTransaction still reaches this finally
					// block, which is why endTransaction has its own try block here.
					getDb().endTransaction();
				} catch (Exception ex) {
                    LogDelegate.logWarning(getClass().getSimpleName(), "getDb().endTransaction() error 不影响使用" + ex.getMessage());
                }
			}

			this.mSyncLock.unlock();
		}
	}

    @TargetApi(3)
    public void updateListCacheAsync(final String request, final Api api, final List<Object> data, final Map<String, Object> globalVar, final Map<String, Object> reqInfo) {
        new AsyncTask<Void,Void,Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    updateListCache(request,api,data,globalVar,reqInfo);
                } catch (Exception ex) {
                    LogDelegate.logWarning(getClass().getSimpleName(), "getDb().updateListCache() error 不影响使用" + ex.getMessage());
                }
                return null;
            }
        }.execute();
    }

	// Treats an SQLiteException as a schema mismatch: it adds any missing columns for this row and
	// retries once. If the retry also fails, the stack trace is printed and 0 is returned, and
	// updateListCache then links cache_seq 0. By the time of the retry, Map and List values in the
	// row have already become strings, so guessDict types those columns as varchar.
	private int updateListCacheRow(Map<String, Object> row, Api api,
			String keyField, long tick) {
		String table = tableNameForApi(api);
		int rowSeq = 0;
		try {
			rowSeq = updateListCacheTable(row, tick, table, keyField);
		} catch (SQLiteException ex) {
			checkTableFieldForApi(api, row, keyField);
			try {
				rowSeq = updateListCacheTable(row, tick, table, keyField);
			} catch (Exception retryEx) {
				retryEx.printStackTrace();
			}

		}
		return rowSeq;
	}

	private int updateListCacheTable(Map<String, Object> row, long tick,
			String table, String keyField) throws SQLiteException {
		// The first pass changes the caller's row map in place. Map and List values become
		// marker-prefixed JSON, or toString() if conversion fails. Replacing the value of an
		// existing key does not change the map's structure, so the loop's iterator stays valid.
		Set<Entry<String, Object>> dataSet = row.entrySet();
		String key = "";
		for (Iterator dataMap = dataSet.iterator(); dataMap.hasNext();) {
			String field = ((Entry<String, Object>) dataMap.next())
					.getKey().toString();
			Object value = row.get(field);
			if (value instanceof Map) {
				try {
					row.put(field, CACHE_MAP_TRANLATED_SUFFIX + JsonConverter.toJson((Map<String, Object>) value));
				} catch (Exception ex) {
					row.put(field, value.toString());
					LogUtil.warn(getClass(), ex.getMessage() + "");
				}
			} else if (value instanceof List) {
                try {
					//Nd添加标签。用于区分List数据的字段
                    row.put(field,CACHE_LIST_TRANLATED_SUFFIX + JsonConverter.toJson(value));
                }catch(Exception ex){
                    row.put(field,value.toString());
                    LogUtil.warn(getClass(), ex.getMessage() + "");
                }
			}

		}

		int seq = 0;
		String sql = "";
		try {
			// With a key field, the method looks for an existing row with the same key value,
			// entity and member, and updates it in place. Without a key field, key stays "" and
			// each call inserts a new row.
			if (!StringUtils.isEmpty(keyField)) {
				// If the row has no value for keyField, toString throws a NullPointerException.
				// That is not an SQLiteException, so the generic catch below logs it and the
				// method returns 0.
				key = row.get(keyField).toString();
				sql = String
						.format("select _cache_seq from %1$s where _entity_id=%2$d and %3$s='%4$s' and _member_id='%5$s'",
								new Object[] { table, mEntityId, quoteIdentifier(keyField), escapeSql(key), memberId() });
				Cursor ret = getDb().rawQuery(sql, null);
				if (ret != null) {
					if (ret.moveToFirst()) {
						seq = ret.getInt(0);
						StringBuffer buf = new StringBuffer();
						buf.append(String.format("update %1$s set _member_id='%2$s',_key='%3$s',", new Object[] {
										table, memberId(), escapeSql(key) }));
						// Both loops walk the same dataSet, so the order of the ? placeholders
						// matches the order of values.
						Object[] values = new Object[row.size()];
						int i = 0;
						for (Iterator objects = dataSet.iterator(); objects.hasNext();) {
							Entry<String, Object> entry = (Entry<String, Object>) objects
									.next();
							String k = entry.getKey();
							buf.append(quoteIdentifier(toDbField(k)) + "=?,");
							values[i] = row.get(k);
							i++;
						}

						StringBuffer updateSql = buf.append(String.format("_tick='%1$d' where _cache_seq=%2$d and _member_id='%3$s'", new Object[] {
										Long.valueOf(tick), Integer.valueOf(seq), memberId() }));
						getDb().execSQL(updateSql.toString(), values);
						ret.close();
						return seq;
					} else {
						ret.close();
					}
				}
			}

			// For example, the row {a:1, "b.c":"x"} in table cache_ns_n builds "insert into
			// cache_ns_n (_entity_id,_member_id,_key,"a","b__c",_tick) values (0,'m','',?,?,5)"
			// for entity 0, member m, an empty key and tick 5.
			StringBuffer buf = new StringBuffer();
			buf.append(String.format("insert into %1$s (_entity_id,_member_id,_key,", new Object[] { table }));
			StringBuffer buf2 = new StringBuffer();
			buf2.append(String.format(" values (%1$d,'%2$s','%3$s',", new Object[] {
							Integer.valueOf(mEntityId), memberId(), escapeSql(key) }));
			Object[] values = new Object[row.size()];
			int i = 0;
			for (Iterator objects = dataSet.iterator(); objects.hasNext();) {
				Entry<String, Object> entry = (Entry<String, Object>) objects
						.next();
				String k = entry.getKey();
				buf.append(quoteIdentifier(toDbField(k)) + ",");
				buf2.append("?,");
				values[i] = row.get(k);
				i++;
			}

			StringBuffer insertSql = buf.append("_tick)");
			insertSql.append(buf2.append(tick + ")"));
			LogUtil.debug(getClass(), insertSql.toString());
			getDb().execSQL(insertSql.toString(), values);
			// Selecting last_insert_rowid() from the table returns the same connection-wide value
			// once per table row, so only the first row is read.
			Cursor ret = getDb().rawQuery(
					"select last_insert_rowid() from " + table, null);
			if (ret != null) {
				if (ret.moveToFirst()) {
					seq = ret.getInt(0);
					ret.close();
				} else {
					ret.close();
					LogUtil.error(getClass(), "no rowid found");
				}
			}
		} catch (SQLiteException sqlEx) {
			// Rethrown so that updateListCacheRow can add columns and retry; any other exception
			// is logged and the seq found so far is returned.
			throw sqlEx;
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() + "");
		}
		return seq;
	}
	
	// Builds the per-API table from one sample row. It always has the fixed underscore columns,
	// plus one column per field typed by guessDict. For example, {id:5, score:1.5, name:"a"} gives
	// id int, score double and name varchar. The substring call drops the trailing comma before
	// closing the parenthesis.
	private String cacheTableForApi(Api api, Map<String, Object> data, String keyField) {
		String tableName = tableNameForApi(api);
		if (!DbManager.instance().existTable(tableName)) {
			Map<String, String> dict = guessDict(data);
			StringBuffer ret = new StringBuffer();
			ret.append(String.format("create table %1$s (_cache_seq INTEGER PRIMARY KEY AUTOINCREMENT ,_entity_id int not null default 0,_member_id int not null default 0,_key varchar not null default 0,_last_update timestamp not null default (datetime('now', 'localtime')),_tick int not null default 0,", new Object[] { tableName }));
			Iterator i = dict.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				String value = dict.get(key);
				ret.append(String.format(" %1$s %2$s default null,", new Object[] { quoteIdentifier(key), value }));
			}

			String sql = ret.substring(0, ret.length() - 1) + ")";
			LogUtil.debug(getClass(), sql);
			getDb().execSQL(sql);
			sql = "create index if not exists " + tableName + "_key on " + tableName + "(_entity_id,_key, _member_id)";
			LogUtil.debug(getClass(), sql);
			getDb().execSQL(sql);
		}
		return tableName;
	}
	
	/**
	 *  添加新字段
	 */
	private String checkTableFieldForApi(Api api, Map<String, Object> data, String keyField) {
		String tableName = tableNameForApi(api);
		if (!DbManager.instance().existTable(tableName)) {
			tableName = cacheTableForApi(api, data, keyField);
		} else {
			Map<String, String> dict = guessDict(data);
			Iterator i = dict.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				if (!DbManager.existColumn(getDb(), tableName, key)) {
					StringBuffer sql = new StringBuffer();
					sql.append("alter table " + tableName + " add ").append(quoteIdentifier(key) + " ").append(dict.get(key) + " default null");
					LogUtil.info(getClass(), sql.toString());
					getDb().execSQL(sql.toString());
				}
			}
		}
		return tableName;
	}
	
	// Expects a unique index named <table>_i_<keyField> over (_entity_id, key, _member_id). A
	// correct index's stored SQL ends with ", _member_id)" in lowercase; if the index is missing
	// or different, it is rebuilt.
	private void checkKeyField(Api api, String keyField) {
		if (!StringUtils.isEmpty(keyField)) {
			String tableName = tableNameForApi(api);
			String indexName = tableName + "_i_" + keyField;
			String sql = getIndexSql(indexName, tableName);
			if (TextUtils.isEmpty(sql) || !sql.toLowerCase().endsWith(", _member_id)")) {
				// This is the key field recorded earlier in cp_req_dict. If it differs from the
				// new keyField, all of this entity's rows are deleted before the new key is
				// recorded, since the old rows were keyed differently. cp_req_dict is written here
				// only when a different key was already registered.
				String f = getKeyField(api);
				if (!StringUtils.isEmpty(f)) {
					sql = "drop index if exists " + quoteIdentifier(tableName + "_i_" + f);
					getDb().execSQL(sql);
					if (!keyField.equalsIgnoreCase(f)) {
						sql = String.format("delete from %1$s where _entity_id=%2$d ", new Object[] {
										tableName, Integer.valueOf(mEntityId) });
						getDb().execSQL(sql);
						Object[] values = new Object[3];
						values[0] = api.ns;
						values[1] = api.name;
						values[2] = keyField;
						sql = "replace into cp_req_dict(api_ns,api_name,key_field) values(?,?,?) ";
						getDb().execSQL(sql, values);
					}
				}
				sql = "create unique index if not exists " + quoteIdentifier(indexName) + " on " + tableName + "(_entity_id," + quoteIdentifier(keyField) + ", _member_id)";
				getDb().execSQL(sql);
			}
		}
	}
	
	// Returns "" when cp_req_dict has no row for this api.
	private String getKeyField(Api api) {
		String sql = String
				.format("select key_field from cp_req_dict where api_ns='%1$s' and api_name='%2$s'",
						new Object[] { api.ns, api.name });
		Cursor c = getDb().rawQuery(sql, null);
		if (c != null) {
			if (c.moveToNext()) {
				String key_field = c.getString(0);
				c.close();
				return key_field;
			}
			c.close();
		}
		return "";
	}
	
	// Reads the CREATE INDEX text that SQLite keeps in sqlite_master, and returns "" when no such
	// index exists on that table.
	private String getIndexSql(String indexname, String table) {
		String sql = "";
		Cursor cursor = getDb().rawQuery(
				"SELECT sql FROM sqlite_master WHERE type = 'index' and name = ? and tbl_name = ?",
				new String[] { indexname, table });
		if (cursor != null)
			try {
				if (cursor.moveToFirst())
					sql = cursor.getString(0);
			} finally {
				cursor.close();
			}
		return sql;
	}
	
	// Updates every page and lastSeq variant of this request for the current member, not one
	// specific page.
	public void updateTickforListRequest(long tick, String request) {
		this.mSyncLock.lock();
		try {
			String sql = "update cp_list_request_mstr set tick=" + tick
					+ " where request='" + escapeSql(request) + "' and _member_id="
					+ memberId();
			getDb().execSQL(sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}
	
	public void updateExpireforList(long expire, Api api) {
		updateExpire("cp_list_request_mstr", expire, api);
	}

	public void updateExpireforDetail(long expire, Api api) {
		updateExpire("cp_detail_cache", expire, api);
	}
	
	public void updateExpireforListRequest(long expire, String request) {
		updateExpire("cp_list_request_mstr", expire, request);
	}
	
	public void updateExpireforDetailRequest(long expire, String request) {
		updateExpire("cp_detail_cache", expire, request);
	}
	
	// Matches every row with this request in the given table, whatever the page, lastSeq or
	// member. expire is relative and becomes absolute through expireTime.
	private void updateExpire(String cacheTable, long expire, String request) {
		this.mSyncLock.lock();
		long expInterval = expireTime(expire);
		try {
			String sql = "update " + cacheTable + " set expire=" + expInterval
					+ " where request='" + escapeSql(request) + "'";
			getDb().execSQL(sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}
	
	// Matches every row of this api in the table, across all entities and members.
	private void updateExpire(String cacheTable, long expire, Api api) {
		this.mSyncLock.lock();
		long expInterval = expireTime(expire);
		try {
			String sql = "update " + cacheTable + " set expire="
					+ expInterval + "  where api_ns='" + api.ns
					+ "' and api_name='" + api.name + "'";
			getDb().execSQL(sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	// Counts detail rows for this request that belong to the current member; the result is true
	// only when the count is above zero.
	public boolean existDetailRequest(String request) {
		boolean bExist = false;
		this.mSyncLock.lock();
		try {
			String sql = "select count(*) from cp_detail_cache where request='"
					+ escapeSql(request) + "' and member_id='" + memberId() + "'";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					bExist = cursor.getInt(0) > 0;
				}
				cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return bExist;
	}
	
	 // Uses <= so a value equal to the current second is already expired. For example, a stored
	 // 1,003,600 at a current time of 1,003,600 gives true.
	 public boolean isDateExpire(long TimeBegin) {
         return TimeBegin <= System.currentTimeMillis() / 1000;
         //(System.currentTimeMillis()/1000)当前时间也是秒数
	 }

	// Starts at true. A missing row makes detailCacheField return "", and Long.valueOf("") throws
	// NumberFormatException, which is swallowed, so the result stays expired. Non-numeric text is
	// handled the same way.
	public boolean detailRequestExpired(String request) {
		boolean ret = true;
		String str = detailCacheField(kNdCacheFieldExpire, request, null, "0");
		if (str != null)
			try {
				ret = isDateExpire(Long.valueOf(str).longValue());
			} catch (Exception ex) {
			}
		return ret;
	}

	public String tickForDetailRequest(String request) {
		return detailCacheField(kNdCacheFieldTick, request, null, "0");
	}

	public String detailCacheForRequest(String request) {
		return detailCacheField(kNdCacheFieldData, request);
	}

	public String detailCache(String key, Api api) {
		return detailCacheField(kNdCacheFieldData, api, key);
	}

	public String detailCacheField(String kNdCacheField, String request) {
		return detailCacheField(kNdCacheField, request, null, "0");
	}

	public String detailCacheField(String kNdCacheField, Api api, String key) {
		return detailCacheField(kNdCacheField, null, api, key);
	}
	
	// With a request, api and key are ignored; without one, the api and key select the row.
	// Neither branch filters by member. The method returns "" when no row matches, and null when
	// the stored column is NULL.
	public String detailCacheField(String kNdCacheField, String request,
			Api api, String key) {
		this.mSyncLock.lock();
		String data = "";
		String sql = "";
		try {
			Cursor cursor = null;
			//大括号区分条件语句，表示有请求路由的时候，没有api信息，反之一样
			if (request != null) {
				sql = "select " + kNdCacheField
						+ " from cp_detail_cache where request='" + escapeSql(request)
						+ "'";
			} else {
				sql = "select " + kNdCacheField
						+ " from cp_detail_cache where api_ns='" + api.ns
						+ "' and api_name='" + api.name + "' and key='" + escapeSql(key)
						+ "'";
			}
			cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex(kNdCacheField));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return data;
	}
	
	// Builds the IN list from Arrays.toString with the brackets removed: [a, b] becomes "a, b".
	// Elements are not quoted, so each one is used as a raw SQL literal. Results come back in
	// database order, not keyList order, and keys with no row are simply absent.
	public List<String> detailCacheFieldList(String kNdCacheField, Api api,
			List<String> keyList) {
		List<String> ret = new ArrayList<String>();
		if (keyList != null && !keyList.isEmpty()) {
			String keys = Arrays.toString(keyList.toArray());
			// A list holding one empty string prints as "[]", which has length 2, so that case
			// returns an empty result without querying.
			if (keys != null && keys.length() > 2) {
				keys = keys.substring(1, keys.length() - 1);
				mSyncLock.lock();
				String sql = "";
				try {
					sql = "select " + kNdCacheField
							+ " from cp_detail_cache where api_ns='" + api.ns
							+ "' and api_name='" + api.name + "' and key in ("
							+ keys + ")";
					Cursor cursor = getDb().rawQuery(sql, null);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							ret.add(cursor.getString(0));
						}
						cursor.close();
					}
				} catch (Exception ex) {
					LogUtil.warn(getClass(), "detailCacheFieldList:" + ex.getMessage() +"");
				} finally {
					this.mSyncLock.unlock();
				}
			}
		}
		return ret;
	}

	public List<String> detailCacheList(Api api, List<String> keyList) {
		return detailCacheFieldList(kNdCacheFieldData, api, keyList);
	}
	
	// Unlike the lookups in updateListCache, the member id is compared here as a quoted string.
	public boolean existListRequest(String request, String lastSeq, int page) {
		boolean bExist = false;
		this.mSyncLock.lock();
		try {
			String sql = "select count(*) from cp_list_request_mstr where request='"
					+ escapeSql(request)
					+ "' and last_seq='"
					+ escapeSql(lastSeq)
					+ "' and page=" + page + " and _member_id='" + memberId()
					+ "'";
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					bExist = cursor.getInt(0) > 0;
				}
				cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return bExist;
	}
	
	// Checks only the master row with an empty lastSeq and page 0. An empty value or a parse
	// failure counts as expired.
	public boolean listRequestExpired(String request) {
		boolean ret = true;
		String str = listCacheField(kNdCacheFieldExpire, request, "", 0);
		if (!StringUtils.isEmpty(str))
			try {
				ret = isDateExpire(Long.valueOf(str).longValue());
			} catch (Exception ex) {
			}
		return ret;
	}

	public String tickForListRequest(String request) {
		return listCacheField(kNdCacheFieldTick, request, "", 0);
	}

	public String tickForListRequest(String request, String lastSeq, int page) {
		return listCacheField(kNdCacheFieldTick, request, lastSeq, page);
	}
	
	public Map<String, Object> globalVarForListRequest(String request,
			String lastSeq, int page) {
		// Parses the stored global JSON; the method returns null when nothing is stored.
		String globalJson = listCacheField(kNdCacheFieldGlobalVar, request, lastSeq, page);
		if (!StringUtils.isEmpty(globalJson)) {
			JsonData jsonData = new JsonData(globalJson);
			return jsonData.toMap();
		}
		return null;
	}
	
	// Returns "" when no master row matches; kNdCacheField is spliced in as the column name.
	public String listCacheField(String kNdCacheField, String request,
			String lastSeq, int page) {
		this.mSyncLock.lock();
		String data = "";
		String sql = "";
		try {
			sql = String
					.format("select %1$s from cp_list_request_mstr where request='%2$s' and last_seq='%3$s' and page=%4$d and _member_id='%5$s'",
							new Object[] { kNdCacheField, escapeSql(request), escapeSql(lastSeq),
									Integer.valueOf(page), memberId() });
			LogUtil.debug(getClass(), sql);
			Cursor cursor = getDb().rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					data = cursor.getString(cursor.getColumnIndex(kNdCacheField));
				}
				cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return data;
	}	
	
	// Finds the master row's req value, then joins the API table to its link rows in list_order.
	// When no master row exists, reqSeq becomes -1; AUTOINCREMENT ids start at 1, so the join
	// finds nothing.
	public List<Map<String, Object>> arrayOfListRequest(String request,
			Api api, String lastSeq, int page, int pageOffsets) {
		this.mSyncLock.lock();
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		String sql = "";
		try {
			int reqSeq = 0;
			sql = String
					.format("select req from cp_list_request_mstr where request='%1$s' and last_seq='%2$s' and page=%3$d and _member_id='%4$s'",
							new Object[] { escapeSql(request), escapeSql(lastSeq),
									Integer.valueOf(page), memberId() });
			Cursor ret_cursor = getDb().rawQuery(sql, null);
			if (ret_cursor != null) {
				if (ret_cursor.moveToFirst()) {
					reqSeq = ret_cursor.getInt(ret_cursor
							.getColumnIndex("req"));
				} else {
					reqSeq = -1;
				}
				ret_cursor.close();
			}
			String tablename = tableNameForApi(api);
			if (!existCacheTable(tablename)) {
				return ret;
			}
			// pageOffsets is the page size: page 2 with pageOffsets 20 gives "limit 20 offset 40".
			// A pageOffsets of 0 returns all linked rows.
			if (pageOffsets != 0) {
				sql = String
						.format("select %1$s.* from %2$s,cp_list_requestd_det where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order limit %5$d offset %6$d",
								new Object[] { tablename, tablename, tablename,
										Integer.valueOf(reqSeq),
										Integer.valueOf(pageOffsets),
										Integer.valueOf(pageOffsets * page) });
			} else {
				sql = String
						.format("select %1$s.* from %2$s,cp_list_requestd_det where cache_seq=%3$s._cache_seq and request_seq=%4$d order by list_order ",
								new Object[] { tablename, tablename, tablename,
										Integer.valueOf(reqSeq) });
			}
			querySqlToList(ret, sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return ret;
	}

	/**
	 * 对List Json数据进行判断替换转换
	 * @param ret
	 * @param sql
	 * @throws IOException
	 */
	private void querySqlToList(List<Map<String, Object>> ret, String sql)
			throws IOException {
		LogUtil.debug(getClass(), sql);
		Cursor cursor = getDb().rawQuery(sql, null);
		if (cursor != null) {
			try {
				String[] schemaFields = cursor.getColumnNames();
				while (cursor.moveToNext()) {
					Object col_value;
					Map<String, Object> tmp = new HashMap<String, Object>();
					for (int i = 0; i < schemaFields.length; i++) {
                        col_value = null;
						String col_name = schemaFields[i];
						int index = cursor.getColumnIndex(col_name);
						String strResult = cursor.getString(index);
						col_value = strResult;

						if (col_value != null) {
							if (strResult
									.startsWith(CACHE_LIST_TRANLATED_SUFFIX)) {
								col_value = JsonConverter
										.jsonToList(strResult
												.substring(CACHE_LIST_TRANLATED_SUFFIX
														.length()));
							} else if (strResult
									.startsWith(CACHE_MAP_TRANLATED_SUFFIX)) {
								col_value = JsonConverter
										.jsonToMap(strResult
												.substring(CACHE_MAP_TRANLATED_SUFFIX
														.length()));
							}
						}

						tmp.put(formDbField(col_name), col_value);
					}
					ret.add(tmp);
				}
			} finally {
				cursor.close();
			}
		}
	}
	
	// Matches only on _key, without an entity or member filter, and returns the first row found or
	// null.
	public Map<String, Object> dataForListRequest(String key, Api api) {
		this.mSyncLock.lock();
		String sql = "";
		try {
			String tablename = tableNameForApi(api);
			if (!existCacheTable(tablename))
				return null;
			sql = String.format("select * from %1$s where _key='%2$s'",
					new Object[] { tablename, escapeSql(key) });
			List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
			querySqlToList(ret, sql);
			return !ret.isEmpty() ? ret.get(0) : null;
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return null;
	}

	// Clears this api's detail rows, then its list cache. Because the second step passes true, it
	// may also drop the per-API table.
	public void dictExpire(Api api) {
		deleteDetailCache(api);
		deleteListCache(api);
	}
	
	// keys is spliced into IN (...) as given, so the caller supplies the SQL list form, such as
	// 'a','b'. The links are removed before the rows because the link delete finds its cache_seq
	// values through the row table.
	public void deleteListCache(String keys, String request, Api api) {
		this.mSyncLock.lock();
		try {
			String tablename = tableNameForApi(api);
			if (!existCacheTable(tablename)) {
				return;
			}
			String sql = String
					.format("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where request='%1$s') and cache_seq in ( select _cache_seq from %2$s where _entity_id=%3$d and _key in (%4$s) )",
							new Object[] { escapeSql(request), tablename,
									Integer.valueOf(mEntityId), keys });
			getDb().execSQL(sql);
			sql = String
					.format("delete from %1$s where _entity_id=%2$d and _key in (%3$s) ",
							new Object[] { tablename, Integer.valueOf(mEntityId), keys });
			getDb().execSQL(sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}	

	// Takes no lock itself; updateListCache calls it while holding the lock. Links go first
	// because their delete finds request_seq through the master rows that the second statement
	// removes. The member id is inserted without quotes here.
	public void deleteListCacheWithRequest(String request) {
		String sql = String
				.format("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where request='%1$s' and _member_id=%2$s)",
						new Object[] { escapeSql(request), memberId() });
		LogUtil.debug(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);

		sql = String
				.format("delete from cp_list_request_mstr where request='%1$s' and _member_id=%2$s",
						new Object[] { escapeSql(request), memberId() });
		LogUtil.debug(getClass(), "delete expire list cache : " + sql);
		getDb().execSQL(sql);
	}
	
	public void deleteListCache(Api api) {
		deleteListCache(api, true);
	}

	// Removes this entity's links, master rows and table rows for the api. When tmp is true and no
	// other entity's rows remain in the table, the table itself is dropped.
	private void deleteListCache(Api api, boolean tmp) {
		this.mSyncLock.lock();
		try {
			String sql = String
					.format("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s')",
							new Object[] { Integer.valueOf(mEntityId),
									api.ns, api.name });
			getDb().execSQL(sql);
			sql = String.format(
					"delete from cp_list_request_mstr where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'",
					new Object[] { Integer.valueOf(mEntityId), api.ns, api.name });
			getDb().execSQL(sql);
			String tablename = tableNameForApi(api);
			if (existCacheTable(tablename)) {
				sql = String.format("delete from %1$s where _entity_id=%2$d ",
						new Object[] { tablename, Integer.valueOf(mEntityId) });
				getDb().execSQL(sql);
				if (tmp) {
					sql = String.format("select count(*) from %1$s ",
							new Object[] { tablename });
					Cursor cursor = getDb().rawQuery(sql, null);
					if (cursor != null) {
						// "count(*)" always yields one row, so moveToFirst finds a value.
						cursor.moveToFirst();
						if (cursor.getInt(0) == 0) {
							sql = String.format("drop table if exists %1$s ",
									new Object[] { tablename });
							getDb().execSQL(sql);
						}
						cursor.close();
					}
				}
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	// Deletes only detail rows for this entity and api, for every member.
	public void deleteDetailCache(Api api) {
		this.mSyncLock.lock();
		try {
			String sql = String
					.format("delete from cp_detail_cache where entity_id=%1$d and api_ns='%2$s' and api_name='%3$s'",
							new Object[] { Integer.valueOf(mEntityId),
									api.ns, api.name });
			getDb().execSQL(sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}
	
	// Deletes this entity's rows that no remaining link references, where the link must come from
	// a master row of the same entity and api. Callers run it after deleting a master row, so rows
	// used only by that request become orphans. It takes no lock itself.
	private void deleteUnUsedListCache(Api api, int entityId) {
		String tablename = tableNameForApi(api);
		if (!existCacheTable(tablename))
			return;
		String sql = String
				.format("delete from %1$s where _entity_id=%2$d and _cache_seq not in (select cache_seq from cp_list_requestd_det,cp_list_request_mstr where entity_id=%3$d and request_seq=cp_list_request_mstr.req and api_ns='%4$s' and api_name='%5$s')",
						new Object[] { tablename, Integer.valueOf(entityId),
								Integer.valueOf(entityId), api.ns, api.name });
		getDb().execSQL(sql);
	}

	// Only entries whose expire time passed more than 30 days ago (2,592,000 s) are removed. For
	// example, at 1,700,000,000 s the cutoff is 1,697,408,000. One Api object is refilled for each
	// master row. The detail-cache delete runs only when the cursor is non-null.
	public void deleteExpiredTempCache() {
		this.mSyncLock.lock();
		long currentTime = System.currentTimeMillis() / 1000;
		try {
			currentTime -= 60*60*24*30;
			String sql = "select req,entity_id, api_ns, api_name from cp_list_request_mstr where expire<"
					+ currentTime;
			Cursor cursor = getDb().rawQuery(sql, null);
			Api api = new Api();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					int seq = cursor.getInt(cursor.getColumnIndex("req"));
					int entityId = cursor.getInt(cursor.getColumnIndex("entity_id"));
					api.ns = cursor.getString(cursor.getColumnIndex("api_ns"));
					api.name = cursor.getString(cursor.getColumnIndex("api_name"));
					sql = String
							.format("delete from cp_list_requestd_det where request_seq=%1$d",
									seq);
					getDb().execSQL(sql);
					sql = String.format(
							"delete from cp_list_request_mstr where req=%1$d",
							seq);
					getDb().execSQL(sql);
					deleteUnUsedListCache(api, entityId);
				}
				cursor.close();
				// detail_cache
				sql = "delete from cp_detail_cache where expire<" + currentTime;
				getDb().execSQL(sql);
			}

		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}
	
	// Builds "cache_" + ns + "_" + name, plus "_" and the language when the api is language
	// sensitive, with "-" replaced by "_". For example, ns "im", name "msg" and language "zh-CN"
	// give cache_im_msg_zh_CN. The name is spliced into SQL unquoted.
	public String tableNameForApi(Api api) {
		String suffix = "";
		if(false == api.languageSensitive)
		{
			suffix = "";
		}
		else
		{
			String lang = ResourceUtils.getDefaultLanguage();
			lang = lang.replaceAll("-", "_");
			suffix = "_" + lang;
		}
		return "cache_" + api.ns + "_" + api.name + suffix;
	}

	public boolean existCacheTable(String tableName) {
		return DbManager.instance().existTable(tableName);
	}

	public boolean existCacheTable(Api api) {
		String tableName = tableNameForApi(api);
		return DbManager.instance().existTable(tableName);
	}

	// 写入数据库时自动创建表
	public Map<String, String> guessDict(Map<String, Object> data) {
		Map<String, String> ret = new HashMap<String, String>();
		Iterator keys = data.keySet().iterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			Object item = data.get(key);
			if ((item instanceof Integer)) {
				ret.put(toDbField(key), "int");
			} else if ((item instanceof Double)) {
				ret.put(toDbField(key), "double");
			} else {
				ret.put(toDbField(key), "varchar");
			}
		}
		return ret;
	}

	/**
	 * @brief 获取条件为condition的List
	 * @param condition 查询条件
	 * @param api 对象
	 * @param page 当前页
	 * @param pageOffsets 每页个数
	 * @return List 结果集
	 */
	public List<Map<String, Object>> listResultWithCondition(
			String condition, Api api, int page, int pageOffsets) {
		// Delegates with forMember false, so rows of every member are returned.
		return listResultWithCondition(condition, api, false, page, pageOffsets);
	}

	/**
	 * @brief 获取条件为condition的List,查询字段为count
	 * @param condition
	 * @param api
	 * @return 结果数
	 */
	public int listResultCountWithCondition(String condition, Api api,
			boolean forMember) {
		// A count that is empty or null becomes 0.
		String tmp = listResultFieldWithCondition("count(*)", condition, api,
				forMember);
		return TextUtils.isEmpty(tmp) ? 0 : Integer.parseInt(tmp);
	}

	/**
	 * @brief 获取条件为condition的List,精确查询
	 * @param keyResultField
	 *            查询字段
	 * @param condition
	 *            查询条件
	 * @param api
	 *            对象
	 * @return 查询字段的值
	 */
	public String listResultFieldWithCondition(String keyResultField,
			String condition, Api api, boolean forMember) {
		// condition is raw SQL appended after the optional member filter, and an empty condition
		// becomes "1=1". forMember keeps rows of the current member or of member '0'. When no row
		// matches, getString on the exhausted cursor throws, and the catch returns "". This method
		// takes no lock.
		String sql = "";
		String listResultFieldWithCondition = "";
		try {
			if (StringUtils.isEmpty(condition)) {
				condition = " 1=1 ";
			}
			String puredTableName = "";
			if (forMember) {
				puredTableName = String.format(" _member_id in ('%1$s','0') and ", memberId());
			}
			String tablename = tableNameForApi(api);
			if (!existCacheTable(tablename)) {
				listResultFieldWithCondition = "";
				return listResultFieldWithCondition;
			}
			sql = String
					.format("select %1$s from %2$s where %3$s %4$s ",
							new Object[] { toDbField(keyResultField),
									tablename, puredTableName, condition });
			Cursor ret_cursor = getDb().rawQuery(sql, null);
			listResultFieldWithCondition = "";
			if (ret_cursor != null) {
				ret_cursor.moveToNext();
				listResultFieldWithCondition = ret_cursor.getString(0);
				ret_cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		}
		return listResultFieldWithCondition;

	}
	
	/**
	 * @brief 获取条件为condition的List,精确查询
	 * @param condition 查询条件
	 * @param api 对象
	 * @param page 当前页
	 * @param pageOffsets 每页个数*/
	 
	public List<Map<String, Object>> listResultWithCondition(String condition,
			Api api, boolean forMember, int page, int pageOffsets) {
		// With member "123" and paging, this builds "select * from t where  _member_id in
		// ('123','0') and  1=1 limit 20 offset 40" for page 2 and page size 20. A page size of 0
		// drops limit and offset.
		this.mSyncLock.lock();
		String sql = "";
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		try {
			if (StringUtils.isEmpty(condition)) {
				condition = " 1=1 ";
			}
			String puredTableName = "";
			if (forMember) {
				puredTableName = String.format(" _member_id in ('%1$s','0') and ", memberId());
			}
			String tablename = tableNameForApi(api);
			if (!existCacheTable(tablename)) {
				return ret;
			}
			sql = String
					.format("select * from %1$s where %2$s %3$s limit %4$d offset %5$d ",
							new Object[] { tablename, puredTableName, condition,
									Integer.valueOf(pageOffsets),
									Integer.valueOf(pageOffsets * page) });
			if (pageOffsets == 0) {
				sql = String
						.format("select * from %1$s where  %2$s %3$s",
								new Object[] { tablename, puredTableName,
										condition });
			}
			querySqlToList(ret, sql);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
		return ret;
	}

	/**
	 * 获取登录member id
	 */
	private String memberId() {
		return LoginState.getInstance().getId();
	}
	
	// expire 0 is always in the past, so isDateExpire reports both tables' rows for this api as
	// expired, whatever the entity or member, without deleting them.
	public void setExpireForApi(Api api) {
		this.mSyncLock.lock();
		try {
			String sql = "update cp_list_request_mstr set expire=0 where api_ns=? and api_name=?";
			Object[] args = { api.ns, api.name };
			getDb().execSQL(sql, args);
			sql = "update cp_detail_cache set expire=0 where api_ns=? and api_name=?";
			getDb().execSQL(sql, args);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	// Links go first because their subquery reads the master rows; the master rows are deleted
	// next, then the detail rows, all limited to the current member.
	public void deleteCacheForApiNs(String apiNs) {
		this.mSyncLock.lock();
		try {
			Object[] args = { apiNs, memberId() };
			getDb().execSQL("delete from cp_list_requestd_det where request_seq in (select req from cp_list_request_mstr where api_ns=? and _member_id=?)", args);
			deleteCacheForApiNs("cp_list_request_mstr", apiNs);
			getDb().execSQL("delete from cp_detail_cache where api_ns=? and member_id=?", args);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() +"");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	// apiNs is spliced in quoted but not escaped, and the member id is inserted bare.
	private void deleteCacheForApiNs(String cacheTable, String apiNs) {
		String sql = "delete from " + cacheTable + " where api_ns='" + apiNs
				+ "' and _member_id=" + memberId();
		getDb().execSQL(sql);
	}

	// Updates param when a row for this api exists and inserts one otherwise. entity_id is never
	// set here, so it keeps the column default 0.
	public void addInformWithApiNs(Api api, String param) {
		this.mSyncLock.lock();
		try {
			Cursor cursor = getDb().rawQuery(
					"select count(*) from cp_inform where api_ns=\""
							+ api.ns + "\" and api_name=\"" + api.name
							+ "\"", null);
			if (cursor != null) {
				if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
					Object[] args = { param, api.ns, api.name };
					String sql = "update cp_inform set param=? where api_ns=? and api_name=?";
					LogUtil.debug(getClass(), "update:" + sql);
					getDb().execSQL(sql, args);
				} else {
					Object[] args = { (Object)api.ns,(Object) api.name, (Object)param };
					String sql = "insert into cp_inform(api_ns,api_name,param) values(?,?,?)";
					LogUtil.debug(getClass(), "insert:" + sql);
					getDb().execSQL(sql, args);
				}
				cursor.close();
			}

		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() + "");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	public void deleteInformWithApiNs(Api api) {
		this.mSyncLock.lock();
		try {
			String sql = "delete from cp_inform where api_ns=? and api_name=?";
			LogUtil.debug(getClass(), "delete:" + sql);
			Object[] args = { api.ns, api.name };
			getDb().execSQL(sql, args);
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() + "");
		} finally {
			this.mSyncLock.unlock();
		}
	}

	// The map key for the param column is "api_param", not "param".
	public List<Map<String, Object>> informList() {
		this.mSyncLock.lock();
		List<Map<String, Object>> ret = new ArrayList<Map<String, Object>>();
		try {
			Cursor cursor = getDb().rawQuery("select * from cp_inform ", null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						HashMap<String, Object> item = new HashMap<String, Object>();
						item.put("api_ns", cursor.getString(cursor.getColumnIndex("api_ns")));
						item.put("api_name", cursor.getString(cursor.getColumnIndex("api_name")));
						item.put("api_param", cursor.getString(cursor.getColumnIndex("param")));
						ret.add(item);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} catch (Exception ex) {
			LogUtil.warn(getClass(), ex.getMessage() + "");
		} finally {
			this.mSyncLock.unlock();
		}
		return ret;
	}

	// Turns "a.b" into "a__b" so that dotted keys can be stored as column names.
	private String toDbField(String input) {
		return input.replace(".", "__");
	}

	// Reverses toDbField, but any "__" is turned into ".", so a key that was originally "x__y"
	// comes back as "x.y".
	private String formDbField(String input) {
		return input.replace("__", ".");
	}

	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value) {
		// For example, O'Neil becomes O''Neil. null passes through, and concatenating it into SQL
		// gives the text null.
		return value == null ? null : value.replace("'", "''");
	}

	// 以双引号包裹SQL标识符（列名、索引名）
	private static String quoteIdentifier(String name) {
		// For example, a"b becomes "a""b".
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}
}
