/*
 * Writes each name the row's name stream emits into its name view, replacing the previous text.
 */
package com.nd.module_im.im.widget;

import rx.functions.Action1;

class NameAction implements Action1<CharSequence> {
    final ConversationViewHolder holder;

    NameAction(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void call(CharSequence name) {
        holder.nameView.setText(name);
    }
}
