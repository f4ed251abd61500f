/*
 * The combiner that combineLatest uses in getDisplayInfos. It receives the latest value from each
 * per-id stream, already paired by PairDisplayFunc, and copies them into a new list.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import rx.functions.FuncN;

class PairListFunc implements FuncN<List<Pair<String, DisplayResult>>> {
	final ContactCacheManager manager;

	PairListFunc(ContactCacheManager manager) {
		this.manager = manager;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public List<Pair<String, DisplayResult>> call(Object... pairs) {
		return toPairList(pairs);
	}

	/**
	 * The cast is unchecked. List order follows the streams passed to combineLatest, which matches
	 * the id array.
	 */
	public List<Pair<String, DisplayResult>> toPairList(Object... pairs) {
		List<Pair<String, DisplayResult>> list = new ArrayList<>();
		for (Object pair : pairs) {
			//noinspection unchecked
			list.add((Pair<String, DisplayResult>) pair);
		}
		return list;
	}
}
