/*
 * On a failed name stream, only prints the stack trace; the name view keeps whatever text it had.
 */
package com.nd.module_im.im.widget;

import rx.functions.Action1;

class NameErrorAction implements Action1<Throwable> {
    final ConversationViewHolder holder;

    NameErrorAction(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}
