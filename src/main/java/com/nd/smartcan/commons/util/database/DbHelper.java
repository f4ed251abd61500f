/*
 * Turns the cursor's current row into a map from column name to value, so the cursor must already
 * be on a row.
 */
package com.nd.smartcan.commons.util.database;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class DbHelper {


	/**
	 * 获取将要返回的数据的结果字典
	 * @param c 游标
	 * @return
	 */
	public static Map<String,Object> getResultDictionary(Cursor c) {
		
		Map<String,Object> itemResult=new HashMap<String,Object>();
		
		for (String columnName : c.getColumnNames()) {
			// Every column is read with getString, so numeric values come back as strings.
			Object object=c.getString(c.getColumnIndex(columnName));
			itemResult.put(columnName, object);
		}
		
		return itemResult;
	}
	
	
}
