/*
 * Lets a contact cache load many ids at once and emit one list of results.
 */
package com.nd.im.contactscache;

import android.support.annotation.NonNull;

import java.util.List;

import rx.Observable;

public interface BatchContactLoader<T> {
	/**
	 * 批量加载
	 * @param ids id数组
	 */
	@NonNull
	Observable<List<ContactResult<T>>> loadContacts(@NonNull String[] ids);
}
