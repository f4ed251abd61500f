package com.nd.module_im.im.widget;

import rx.functions.Action1;

/** A pinned row (up time above 0) is marked top. */
class UpTimeHandler implements Action1<Long> {
    final ConversationViewHolder holder;

    UpTimeHandler(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Long upTime) {
        holder.topFlag = upTime > 0;
    }
}
