package com.nd.module_im.im.widget;

import android.view.View;

import com.nd.module_im.R;

import rx.functions.Action0;
import rx.functions.Func1;

/** Shows "read" before the message text when the other side has read my latest message. */
class ReadStatusMapper implements Func1<Boolean, Action0> {
    final ConversationViewHolder holder;

    ReadStatusMapper(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public Action0 call(final Boolean read) {
        return new Action0() {
            @Override
            public void call() {
                holder.unreadTipView.setText(R.string.im_chat_list_read);
                holder.unreadTipView.setVisibility(read ? View.VISIBLE : View.GONE);
            }
        };
    }
}
