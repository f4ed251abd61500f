/*
 * Joins the three inputs into two parts, which AtTextFinalizer then turns into one text.
 */
package com.nd.module_im.im.display;

import android.text.SpannableStringBuilder;

import rx.functions.Func3;

// @我的提示 + 发送人 + 消息内容; @我的提示仍是 HTML, 由 AtTextFinalizer 转换
class AtTextCombiner implements Func3<CharSequence, CharSequence, CharSequence, CharSequence[]> {
    private final RecallTextBuilder owner;

    AtTextCombiner(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public CharSequence[] call(CharSequence atMe, CharSequence sender, CharSequence content) {
        // Part 0 is the at-me markup, kept untouched. Part 1 is the sender followed by the content
        // as one spannable. Keeping part 0 apart lets the finalizer skip HTML parsing when there
        // is no at-me text.
        return new CharSequence[]{atMe, new SpannableStringBuilder(sender).append(content)};
    }
}
