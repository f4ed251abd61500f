/*
 * Holds shared settings for the account store: the content provider URI, the server time pattern,
 * a mutable table name and schema version, and a JSON schema for the account table. The schema
 * string is assembled once, at class initialization, from the table name and version current at
 * that moment.
 */
package com.nd.smartcan.accountclient;

import java.text.SimpleDateFormat;

/**
 * UCManager使用的常量
 */
public final class UCManagerConstant {
	
	

    /**
     * 获取UC的ContentValues用到的Uri
     */
	public static final String CONTENT_PROVIDER_URI = "content://com.nd.pad.smartcan.framework/account_info";
    
	/**
	 * One shared formatter that parses times with milliseconds and a numeric zone offset such as
	 * +0800. SimpleDateFormat holds mutable state, so concurrent use needs outside
	 * synchronization.
	 */
	public static final SimpleDateFormat UC_TIME_FORMAT =  new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss.SSSZ" );
	
	/**
	 * Must stay declared above UCMANAGER_JSON_DB. Static initializers run in textual order, so
	 * otherwise the schema would embed 0 and null.
	 */
	private static int version = 20160218;
	
	private static String tableName = "account_info";
	
	public static int getVersion() {
		return version;
	}
	
	/**
	 * Changes only what getVersion returns; UCMANAGER_JSON_DB already holds the value read at
	 * class initialization.
	 */
	public static void setVersion(int version) {
		UCManagerConstant.version = version;
	}
	
	public static String getTableName() {
		return tableName;
	}
	
	/**
	 * As with setVersion, the schema JSON keeps the name it was built with.
	 */
	public static void setTableName( String tableNameNew ) {
		UCManagerConstant.tableName = tableNameNew;
	}
	
	/**
	 * A JSON array holding one table object. Each column is a three-element array of name, SQL
	 * type and default literal; text columns default to the SQL empty string '' and numeric ones
	 * to 0.
	 */
	public static final String UCMANAGER_JSON_DB = "[\n" + 
				"  {\n" + 
				"    \"table_name\": \"" + tableName + "\",\n" + 
				"    \"version\": " + version + ",\n" + 
				"    \"columns\": [\n" +  
				"      [\n" + 
				"        \"account_id\",\n" + 
				"        \"text\",\n" + 
				"        \"''\"\n" + 
				"      ],\n" +  
				"      [\n" +  
				"        \"access_token\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"access_token_expires_at\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"refresh_token\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"mac_key\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"mac_algorithm\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"server_time\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_app_key\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_flag\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_redirect_url\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_open_id\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_access_token\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_expire_in\",\n" +  
				"        \"BIGINT\",\n" +  
				"        \"0\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_nick_name\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"tp_platform_type\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"login_time\",\n" +  
				"        \"INTEGER\",\n" +  
				"        \"0\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"current_user\",\n" +  
				"        \"INTEGER\",\n" +  
				"        \"0\"\n" +  
				"      ],\n" +  
				"      [\n" +  
				"        \"is_encrypt\",\n" +  
				"        \"INTEGER\",\n" +  
				"        \"0\"\n" +  
				"      ],\n" + 
				"      [\n" +  
				"        \"user_items\",\n" +  
				"        \"text\",\n" +  
				"        \"''\"\n" +  
				"      ]\n" +  
				"    ]\n" +  
				"  }\n" +  
				"]";
	
	private UCManagerConstant() {

	}

}
