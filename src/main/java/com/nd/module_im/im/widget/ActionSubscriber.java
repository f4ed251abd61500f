package com.nd.module_im.im.widget;

import rx.Subscriber;
import rx.functions.Action0;

/**
 * Runs each view update of a row on arrival; a null update (from a failed part) does nothing.
 */
class ActionSubscriber extends Subscriber<Action0> {
    final ConversationViewHolder holder;

    ActionSubscriber(ConversationViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onNext(Action0 action) {
        if (action != null) {
            action.call();
        }
    }

    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onCompleted() {
    }
}
