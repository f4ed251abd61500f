/*
 * Flat-maps a recall payload pair straight into the multi-language replacement stream for the
 * message. It returns that stream unchanged, so each pair it emits comes from the replacement.
 * RecallTextBuilder.getSummaryText uses it.
 */
package com.nd.module_im.im.display;

import android.support.v4.util.Pair;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.MultiLanguageItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;
import rx.functions.Func1;

class RecallPairReplacer implements Func1<Pair<Boolean, CharSequence>, Observable<Pair<Boolean, CharSequence>>> {


    private final RecallTextBuilder owner;
    private final ISDPMessage message;

    RecallPairReplacer(RecallTextBuilder owner, ISDPMessage message) {
        this.owner = owner;
        this.message = message;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    @Override
    public Observable<Pair<Boolean, CharSequence>> call(Pair<Boolean, CharSequence> p) {
        // Only the text of p is read. Its flag is dropped here, unlike RecallFlagReplacer and
        // RecallReplaceMapper.
        return MultiLanguageItemPresenter.getReplaceObservable(this.message, p.second);
    }
}
