/*
 * Maps each UC environment to a stable integer code and back. Every constant registers itself in a
 * shared lookup table as the enum initializes.
 */
package com.nd.smartcan.accountclient;

import android.util.SparseArray;

/**
 * UC环境
 */
public enum UCEnv {

	/**
	 * 正式环境
	 */
	Product(0),

	/**
	 * 研发环境
	 */
	@Deprecated
	Development(1),

	/**
	 * 测试环境
	 */
	@Deprecated
	Test(2),

	/**
	 * QA环境
	 */
	@Deprecated
	QA(3),

	/**
	 * 预上线环境
	 */
	PreProduct(4),

	/**
	 * AWS
	 */
	AWS(5),
	
	/**
	 * 产业基地
	 */
	PartyHome(6);

	private static SparseArray<UCEnv> mappings;

	/**
	 * Java forbids enum constructors from reading a non-constant static field directly, so the
	 * table is reached through this method. The field has no initializer, so it is not reset after
	 * the constants register.
	 */
	private static synchronized SparseArray<UCEnv> getMappings() {
		if (mappings == null) {
			mappings = new SparseArray<UCEnv>();
		}
		return mappings;
	}

	private UCEnv(int value) {
		intValue = value;
		getMappings().put(value, this);
	}

	private int intValue;

	public int getValue() {
		return intValue;
	}

	/**
	 * 根据值返回枚举类型
	 */
	public static UCEnv forValue(int value) {
		// An unregistered code such as 7 yields null.
		return getMappings().get(value);
	}
}
