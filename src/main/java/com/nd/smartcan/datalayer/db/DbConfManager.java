/*
 * Applies table schema descriptions to one database connection through a SchemaUpdater and reports
 * each table's stored version. Schema text can be passed straight to updateTable, or read whole
 * from a stream by updateDB. shareInstance lazily builds one shared manager over DbManager's
 * default connection, while newInstance gives a separate manager for any other connection.
 */
package com.nd.smartcan.datalayer.db;

import com.nd.smartcan.commons.util.database.DbConnection;
import com.nd.smartcan.commons.util.database.SchemaUpdater;
import com.nd.smartcan.commons.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SQLite 数据库表结构更新管理器
 */
public class DbConfManager {
	private SchemaUpdater mDict;
	private static DbConfManager manager = null;
	private final static int READ_BUFFER = 1024;
	
	
	private DbConfManager(DbConnection connection){
		mDict = SchemaUpdater.getInstance(connection);
	}
	
	/**
	 * 用默认的数据库来初始化
	 */
	public static DbConfManager shareInstance(){
		if(manager==null){
			// The shared instance keeps the connection DbManager held on the first call, and later
			// calls reuse it.
			manager = new DbConfManager(DbManager.instance().getDb());
		}
		return manager;
	}
	
	/**
	 * 创建新的实例
	 * @param connection 数据库连接对象
	 * @return {@link DbConfManager}
	 */
	public static DbConfManager newInstance(DbConnection connection){
		return new DbConfManager(connection);
	}

	/**
	 * 读取输入流的内容，并返回文本
	 * @param is 输入流
	 * @return 输入流对应文本
	 */
	private String readFile(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] data = new byte[READ_BUFFER];
		int len = 0;
		try {
			while ((len = is.read(data, 0, data.length)) != -1) {
				baos.write(data, 0, len);
			}
			// Decoding waits until the whole stream is buffered, so a UTF-8 character split across
			// two 1024-byte reads stays intact.
			return new String(baos.toByteArray(), "UTF-8");
		} catch (IOException e) {
			LogUtil.warn(getClass(), ""+e.getMessage());
		} finally {
			try {
				// The stream is closed in every case, so callers of updateDB must not reuse it
				// afterwards.
				is.close();
			} catch (IOException e) {
				LogUtil.warn(getClass(), ""+e.getMessage());
			}
		}
		// Null is returned only after a read error; updateDB then logs it and applies nothing.
		return null;
	}

	/**
	 * 更新指定的表结构
	 * @param schema 表的结构，JSON格式
	 */
	public void updateTable(String schema) {
		mDict.applySchema(schema);
	}

	/**
	 * 自动配置，更新数据库表结构
	 * @param fileInput 存储数据库表结构的文本
	 */
	public void updateDB(InputStream fileInput){
		if (fileInput == null) throw new NullPointerException();
		
		String schema = readFile(fileInput);
		 
		if (schema != null) {
			updateTable(schema);
		}
		else {
			LogUtil.error(getClass(), "movie table init failed!!!");
		}
	}
	
	/**
	 * 获得指定表的版本号
	 * @param tableName 表名
	 * @return 表版本号
	 */
	public int getVersion(String tableName){
		return mDict.getTableVersion(tableName);
	}
}
