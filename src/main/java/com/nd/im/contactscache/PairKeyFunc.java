/*
 * Pairs each display text with the id it was requested for, so the list built by getDisplayNames
 * maps ids to names.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

class PairKeyFunc implements Func1<CharSequence, Pair<String, CharSequence>> {
	final ContactCacheManager manager;
	/**
	 * Fixed per instance; getDisplayNames builds one instance per id.
	 */
	final String key;

	PairKeyFunc(ContactCacheManager manager, String key) {
		this.manager = manager;
		this.key = key;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Pair<String, CharSequence> call(CharSequence displayName) {
		return withKey(displayName);
	}

	public Pair<String, CharSequence> withKey(CharSequence displayName) {
		return new Pair<>(key, displayName);
	}
}
