/*
 * Combines a sender name and a (flag, text) pair into one spannable string by appending the pair's
 * text after the name, so spans on either part carry over.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;
import android.text.SpannableStringBuilder;

import rx.functions.Func2;

// 发送人名字 + 消息内容
class TwoTextCombiner implements Func2<CharSequence, Pair<Boolean, CharSequence>, CharSequence> {
    private final RecallTextBuilder owner;

    TwoTextCombiner(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence call(CharSequence sender, Pair<Boolean, CharSequence> content) {
        return new SpannableStringBuilder(sender).append(content.second);
    }
}
