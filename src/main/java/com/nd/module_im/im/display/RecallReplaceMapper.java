/*
 * Flat-maps a recall payload pair into the multi-language replacement stream for the message. Each
 * replaced item goes through ReplaceFlagMapper together with the incoming pair's flag.
 * RecallTextBuilder.getNotificationText uses it before its at-text steps.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.MultiLanguageItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;

class RecallReplaceMapper implements Func1<Pair<Boolean, CharSequence>, Observable<Pair<Boolean, CharSequence>>> {

    private final RecallTextBuilder owner;
    private final ISDPMessage message;

    RecallReplaceMapper(RecallTextBuilder owner, ISDPMessage message) {
        this.owner = owner;
        this.message = message;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> call(Pair<Boolean, CharSequence> p) {
        // Captured before the flat-map so that the payload's flag survives replacement. A null
        // first element throws NullPointerException on unboxing.
        boolean flag = p.first.booleanValue();
        return  MultiLanguageItemPresenter.getReplaceObservable(message, p.second).map(new ReplaceFlagMapper(this, flag));

    }
}
