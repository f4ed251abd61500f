/*
 * Sets the row background from the up-time: a value above zero selects the top ripple drawable,
 * zero or below the plain one, so 3 gives top and 0 gives plain. Each branch sets the drawable on
 * itemView and also passes it to applyBackground.
 */
package com.nd.module_im.im.widget;

import com.nd.module_im.R;

import rx.functions.Action0;

class TopRippleAction implements Action0 {
    final TopMapper parent;
    final Long topValue;

    TopRippleAction(TopMapper parent, Long top) {
        this.parent = parent;
        this.topValue = top;
    }

    @Override
    public void call() {
        if (topValue > 0) {
            parent.holder.itemView.setBackgroundResource(R.drawable.chatlist_item_top_ripple);
            parent.holder.applyBackground(R.drawable.chatlist_item_top_ripple);
        } else {
            parent.holder.itemView.setBackgroundResource(R.drawable.chatlist_item_ripple);
            parent.holder.applyBackground(R.drawable.chatlist_item_ripple);
        }
    }
}
