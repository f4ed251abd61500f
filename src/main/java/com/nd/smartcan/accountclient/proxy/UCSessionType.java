/*
 * Enumerates session kinds with fixed integer codes and keeps a SparseArray so forValue can map a
 * code back to its constant.
 */
package com.nd.smartcan.accountclient.proxy;

import android.util.SparseArray;

/**
 * UC会话类型。
 */
@Deprecated
public enum UCSessionType {
	/**
	 * 注册会话
	 */
	REGISTER(0),
	/**
	 * 登录会话
	 */
	LOGIN(1),
	/**
	 * 重置密码会话
	 */
	RESET_PASSWORD(2),
	@Deprecated
	RESET_PASSWORD3(3);

	private static SparseArray<UCSessionType> mappings;	
	/**
	 * Enum constructors run before static initializers, so the map is created on first use instead
	 * of by a field initializer that would run after every constant had registered.
	 */
	private static synchronized SparseArray<UCSessionType> getMappings() {
		if(mappings == null){
			mappings = new SparseArray<UCSessionType>();
		}
	    return mappings;
	}
	
	private int intValue;
	private UCSessionType(int value){
		intValue = value;
		getMappings().put(value, this);
	}
	public int getValue(){
		return intValue;
	}
	/**
	 * SparseArray returns null for a code with no constant, such as 4.
	 */
	public static UCSessionType forValue(int value){
		return getMappings().get(value);
	}
}
