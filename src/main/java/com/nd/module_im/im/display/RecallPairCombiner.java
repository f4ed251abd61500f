/*
 * Joins the colored at-me markup, the sender and the content into one pair.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;
import android.text.Html;
import android.text.SpannableStringBuilder;

import rx.functions.Func3;

// @我的提示(HTML 着色) + 群里的发送人 + 消息内容, 标志随消息内容
class RecallPairCombiner implements Func3<CharSequence, CharSequence, Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>> {
    private final RecallTextBuilder owner;

    RecallPairCombiner(RecallTextBuilder owner) {
        this.owner = owner;
    }

    @Override
    public Pair<Boolean, CharSequence> call(CharSequence atMe, CharSequence sender, Pair<Boolean, CharSequence> content) {
        // atMe is parsed as HTML, so its color markup turns into spans. It must not be null,
        // because toString is called on it.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(atMe.toString()));
        text.append(sender).append(content.second);
        // Only the content's flag is kept. The at-me text and the sender carry no flag of their
        // own.
        return Pair.create(content.first, (CharSequence) text);
    }
}
