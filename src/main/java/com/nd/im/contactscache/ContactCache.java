/*
 * A contact store for one kind of contact. Lookups come back as observables, getFromCache reads
 * synchronously and may return null, and ContactCacheManager holds one instance per
 * ContactCacheType.
 */
package com.nd.im.contactscache;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import rx.Observable;

public interface ContactCache<T> {
	void clear();

	@NonNull
	Observable<ContactResult<T>> get(@NonNull String uid);

	@Nullable
	T getFromCache(@NonNull String uid);

	@NonNull
	Observable<DisplayResult> getDisplayName(@NonNull String uid);

	Observable<DisplayResult> getKeepActionDisplayName(ContactCacheType type, String uid);
}
