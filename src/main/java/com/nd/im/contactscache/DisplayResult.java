/*
 * Pairs a contact's display text with whether the real name was found. toText hands out one shared
 * function that maps a result to its text, for use in Rx map calls.
 */
package com.nd.im.contactscache;

import android.support.v4.util.Pair;

import rx.functions.Func1;

/**
 * 联系人显示名: first 为是否已取到真实名称, second 为显示的文字(取不到时为 id).
 */
public class DisplayResult extends Pair<Boolean, CharSequence> {
	private static final Func1<DisplayResult, CharSequence> TO_TEXT = new Func1<DisplayResult, CharSequence>() {
		@Override
		public CharSequence call(DisplayResult displayResult) {
			return displayResult.second;
		}
	};

	public DisplayResult(Boolean first, CharSequence second) {
		super(first, second);
	}

	public static Func1<DisplayResult, CharSequence> toText() {
		return TO_TEXT;
	}
}
