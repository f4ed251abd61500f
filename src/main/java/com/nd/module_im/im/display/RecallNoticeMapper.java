/*
 * Keeps only the recall notice text from a (flag, text) pair. A null text passes through as null.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import rx.functions.Func1;

// 通知中的撤回提示文字
class RecallNoticeMapper implements Func1<Pair<Boolean, CharSequence>, CharSequence> {
    private final RecallTextBuilder owner;

    RecallNoticeMapper(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence call(Pair<Boolean, CharSequence> p) {
        return p.second;
    }
}
