/*
 * Flat-maps a recall payload pair into the multi-language replacement stream for the same message.
 * Each replaced item then goes through FlaggedReplaceMapper along with the incoming pair's flag.
 * RecallTextBuilder.getFlaggedRecall uses it.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.MultiLanguageItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;

class RecallFlagReplacer implements Func1<Pair<Boolean, CharSequence>, Observable<Pair<Boolean, CharSequence>>> {
    private final RecallTextBuilder owner;
    private final ISDPMessage message;

    RecallFlagReplacer(RecallTextBuilder owner, ISDPMessage message) {
        this.owner = owner;
        this.message = message;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public Observable<Pair<Boolean, CharSequence>> call(final Pair<Boolean, CharSequence> p) {
        // The flag is read before the replacement stream is built, so each replaced item keeps the
        // payload's original flag. A null first element throws NullPointerException on unboxing.
        boolean flag = p.first.booleanValue();
        return MultiLanguageItemPresenter.getReplaceObservable(this.message, p.second)
                .map(new FlaggedReplaceMapper(this, flag));

    }

}
