/*
 * Keeps only the text of a (flag, text) pair and drops the flag.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import rx.functions.Func1;

// 通知的消息内容, 没有文字时为空串
class AtTextFallbackMapper implements Func1<Pair<Boolean, CharSequence>, CharSequence> {
    private final RecallTextBuilder owner;

    AtTextFallbackMapper(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence call(Pair<Boolean, CharSequence> p) {
        // A null text becomes "" so later concatenation never meets null.
        return p.second == null ? "" : p.second;
    }
}
