/*
 * A process-wide registry that maps each ContactCacheType to a ContactCache. USER is filled at
 * construction and other types are added through registerCache. The display methods look up the
 * cache for a type and wrap its getDisplayName stream, turning results into text or pairing them
 * with their id through the small Func classes in this package. Batch loading goes only to caches
 * that also implement BatchContactLoader.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import com.nd.im.contactscache.impl.UserContactCache;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class ContactCacheManager {

	protected final Map<ContactCacheType, ContactCache> caches = new HashMap<>();
	protected static volatile ContactCacheManager instance;

	/**
	 * Double-checked locking, where the volatile field makes the fully built instance visible to
	 * other threads.
	 */
	public static ContactCacheManager getInstance() {
		if (instance == null) {
			synchronized (ContactCacheManager.class) {
				if (instance == null) {
					instance = new ContactCacheManager();
				}
			}
		}
		return instance;
	}

	protected ContactCacheManager() {
		initDefaultCaches();
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	protected void initDefaultCaches() {
		caches.put(ContactCacheType.USER, new UserContactCache());
	}

	/**
	 * 注册不同的type对应的联系人缓存, 已注册的type不会被覆盖
	 * 该方法不保证多线程安全
	 */
	public void registerCache(ContactCacheType type, ContactCache cache) {
		if (!caches.containsKey(type)) {
			caches.put(type, cache);
		}
	}

	public void clearAll() {
		for (Map.Entry<ContactCacheType, ContactCache> entry : caches.entrySet()) {
			ContactCache cache = entry.getValue();
			if (cache != null) {
				cache.clear();
			}
		}
	}

	/**
	 * The display methods below call straight into this result, so their type must already be
	 * registered.
	 */
	public <T> ContactCache<T> getCache(ContactCacheType type) {
		return caches.get(type);
	}

	/**
	 * The stream completes at the first result whose first flag is true, and that result is still
	 * emitted before completion.
	 */
	public Observable<CharSequence> getDisplayName2(ContactCacheType type, String id) {
		return getCache(type)
				.getDisplayName(id)
				.takeUntil(new FirstFunc(this))
				.map(DisplayResult.toText());
	}

	public Observable<DisplayResult> getDisplayInfo(ContactCacheType type, String id) {
		return getCache(type)
				.getDisplayName(id);
	}

	public Observable<CharSequence> getDisplayText(ContactCacheType type, String id) {
		return getCache(type)
				.getDisplayName(id)
				.map(DisplayResult.toText());
	}

	/**
	 * Keep-action results arrive only after the display stream completes. A null keep-action
	 * stream falls back to display text alone.
	 */
	public Observable<CharSequence> getDisplayNameKeepAction(ContactCacheType type, String id) {
		Observable<DisplayResult> displayResultObservable = getCache(type).getDisplayName(id);
		Observable<DisplayResult> keepActionObservable =
				getCache(type).getKeepActionDisplayName(type, id);
		if (keepActionObservable != null) {
			return displayResultObservable.concatWith(keepActionObservable)
					.map(DisplayResult.toText());
		}
		return displayResultObservable.map(DisplayResult.toText());
	}

	/**
	 * Concat subscribes to each id's stream in order, so the list keeps input order and is emitted
	 * only after every stream completes. An empty array gives an empty list.
	 */
	public Observable<List<Pair<String, CharSequence>>> getDisplayNames(ContactCacheType type, String[] id) {
		List<Observable<Pair<String, CharSequence>>> list = new ArrayList<>();
		for (String uid : id) {
			Observable<Pair<String, CharSequence>> observable = this.getDisplayName2(type, uid)
					.map(new PairKeyFunc(this, uid));
			list.add(observable);
		}
		return Observable.concat(list).toList();
	}

	/**
	 * A new list is emitted whenever any id's result changes, but only once every id has emitted
	 * at least once.
	 */
	public Observable<List<Pair<String, DisplayResult>>> getDisplayInfos(ContactCacheType type, String[] id) {
		List<Observable<Pair<String, DisplayResult>>> list = new ArrayList<>();
		for (String uid : id) {
			Observable<Pair<String, DisplayResult>> observable = this.getDisplayInfo(type, uid)
					.map(new PairDisplayFunc(this, uid));
			list.add(observable);
		}
		return Observable.combineLatest(list, new PairListFunc(this));
	}

	/**
	 * 缓存支持批量加载时批量加载, 否则返回null
	 *
	 * @param type 联系人类型
	 * @param ids  id数组
	 */
	@SuppressWarnings("unchecked")
	public <T> Observable<List<ContactResult<T>>> loadContacts(ContactCacheType type,
			String[] ids) {

		// A missing cache and a non-batch cache both give a stream that emits null, so callers
		// must check the emitted list.
		ContactCache cache = caches.get(type);

		if (cache == null) {
			return Observable.just(null);
		} else if (cache instanceof BatchContactLoader) {
			return ((BatchContactLoader) cache).loadContacts(ids);
		} else {
			return Observable.just(null);
		}
	}
}
