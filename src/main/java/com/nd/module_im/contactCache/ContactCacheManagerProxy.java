/*
 * Single entry for IM code into the contacts cache: each method forwards to ContactCacheManager
 * and returns its observable unchanged. Names differ from the manager's: getDisplayName goes to
 * getDisplayNameKeepAction, getDisplayNameExceptKey to getDisplayText, getDisplayNameValue to
 * getDisplayInfo, getDisplayNames to getDisplayInfos.
 */
package com.nd.module_im.contactCache;

import android.support.v4.util.Pair;

import com.nd.im.contactscache.ContactCache;
import com.nd.im.contactscache.ContactCacheManager;
import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;

import java.util.List;

import rx.Observable;

/**
 * IM 模块访问联系人缓存的入口, 转给 ContactCacheManager.
 */
public class ContactCacheManagerProxy {
	private static final ContactCacheManagerProxy INSTANCE = new ContactCacheManagerProxy();

	public static ContactCacheManagerProxy getInstance() {
		return INSTANCE;
	}

	/**
	 * Fetched on each call rather than kept in a field, so the proxy always reaches whatever
	 * getInstance returns at that moment.
	 */
	private ContactCacheManager manager() {
		return ContactCacheManager.getInstance();
	}

	/**
	 * T is not checked here; the caller picks it and must match the cache registered for the type.
	 */
	public <T> ContactCache<T> getCache(ContactCacheType type) {
		return manager().getCache(type);
	}

	public Observable<CharSequence> getDisplayName(ContactCacheType type, String id) {
		return manager().getDisplayNameKeepAction(type, id);
	}

	public Observable<CharSequence> getDisplayNameExceptKey(ContactCacheType type, String id) {
		return manager().getDisplayText(type, id);
	}

	public Observable<DisplayResult> getDisplayNameValue(ContactCacheType type, String id) {
		return manager().getDisplayInfo(type, id);
	}

	public Observable<List<Pair<String, DisplayResult>>> getDisplayNames(ContactCacheType type, String[] ids) {
		return manager().getDisplayInfos(type, ids);
	}
}
