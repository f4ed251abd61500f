/*
 * Kinds of contact, each with a fixed integer code. getGroupPrivacyByValue maps a code back to its
 * constant.
 */
package com.nd.im.contactscache;

import com.nd.sdp.imapp.fix.Hack;

public enum ContactCacheType {
	USER(0),

	PSP(1),

	GROUP(2),

	AGENT(3),

	/**
	 * 匿名
	 */
	ANONYMOUS(4),

	/**
	 * 聊天室匿名
	 */
	CHATROOM_ANONYMOUS(5),
	/**
	 * 聊天室实名
	 */
	CHATROOM_REAL_NAME(6),

	FRIEND(7);

	private final int value;

	private ContactCacheType(int value) {
		this.value = value;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public int getValue() {
		return value;
	}

	/**
	 * Scans every constant in turn. An unknown code such as 9 falls back to USER instead of
	 * failing.
	 */
	public static ContactCacheType getGroupPrivacyByValue(int value)
	{
		for (ContactCacheType val : ContactCacheType.values())
		{
			if (val.getValue() == value)
			{
				return val;
			}
		}
		return ContactCacheType.USER;
	}
}
