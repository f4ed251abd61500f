/*
 * Tags each DisplayResult with the id it was requested for. This lets getDisplayInfos tell results
 * apart after combineLatest merges the per-id streams.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

class PairDisplayFunc implements Func1<DisplayResult, Pair<String, DisplayResult>> {
	final ContactCacheManager manager;
	/**
	 * The id captured at construction; getDisplayInfos creates one instance per id.
	 */
	final String key;

	PairDisplayFunc(ContactCacheManager manager, String key) {
		this.manager = manager;
		this.key = key;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Pair<String, DisplayResult> call(DisplayResult displayName) {
		return withKey(displayName);
	}

	public Pair<String, DisplayResult> withKey(DisplayResult displayResult) {
		return new Pair<>(key, displayResult);
	}
}
