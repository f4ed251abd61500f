/*
 * Replaces a null text with "" and keeps the flag as it is.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import rx.functions.Func1;

// 消息内容: 没有文字时为空串, 标志不变
class FlaggedRecallMapper implements Func1<Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>> {
    private final RecallTextBuilder owner;
    private final int position;

    FlaggedRecallMapper(RecallTextBuilder owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public Pair<Boolean, CharSequence> call(Pair<Boolean, CharSequence> p) {
        // For example, (false, null) becomes (false, ""). A pair with non-null text is returned as
        // the same instance.
        return p.second == null ? Pair.create(p.first, (CharSequence) "") : p;
    }
}
