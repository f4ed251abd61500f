package com.nd.im.contactscache;

import android.support.v4.util.Pair;

/**
 * 缓存取到的联系人: first 为是否取到, second 为联系人对象(取不到时为 null).
 */
public class ContactResult<T> extends Pair<Boolean, T> {
	public ContactResult(Boolean first, T second) {
		super(first, second);
	}
}
