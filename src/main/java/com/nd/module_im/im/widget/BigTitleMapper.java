package com.nd.module_im.im.widget;

import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.module_im.im.viewmodel.IRecentConversation;

import rx.functions.Action0;
import rx.functions.Func1;

/** An (icon, text) title, such as an account's ad, stands in place of the message text when it has text. */
class BigTitleMapper implements Func1<Pair<String, String>, Action0> {
    final ConversationViewHolder holder;
    final IRecentConversation conversation;

    BigTitleMapper(ConversationViewHolder holder, IRecentConversation conversation) {
        this.holder = holder;
        this.conversation = conversation;
    }

    @Override
    public Action0 call(final Pair<String, String> title) {
        return new Action0() {
            @Override
            public void call() {
                if (!TextUtils.isEmpty(title.second)) {
                    holder.messageView.setText(title.second);
                }
            }
        };
    }
}
