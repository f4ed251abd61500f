/*
 * The predicate given to takeUntil in getDisplayName2. It reads a result's first flag, so the
 * stream stops at the first flagged result.
 */
package com.nd.im.contactscache;

import com.nd.sdp.imapp.fix.Hack;

import rx.functions.Func1;

class FirstFunc implements Func1<DisplayResult, Boolean> {
	final ContactCacheManager manager;

	FirstFunc(ContactCacheManager manager) {
		this.manager = manager;
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public Boolean call(DisplayResult displayResult) {
		return extractFirst(displayResult);
	}

	public Boolean extractFirst(DisplayResult displayResult) {
		return displayResult.first;
	}
}
