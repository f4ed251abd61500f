/*
 * Keeps only the recall text of a (flag, text) pair, with no null handling.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import rx.functions.Func1;

// 撤回提示的文字
class RecallPairToText implements Func1<Pair<Boolean, CharSequence>, CharSequence> {
    private final RecallTextBuilder owner;

    RecallPairToText(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence call(Pair<Boolean, CharSequence> p) {
        return p.second;
    }
}
