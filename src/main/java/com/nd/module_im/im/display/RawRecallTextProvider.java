/*
 * Supplies the message's raw text as the recall payload, always flagged true. It runs the
 * inherited display pair through RawFlaggedMapper and the inherited notification text through
 * RawAtTextMapper, and gives each mapper this provider, the message and the context.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * 以消息原文作为消息内容
 */
public class RawRecallTextProvider extends RecallTextBuilder {

    public RawRecallTextProvider() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        // Emits exactly one pair with flag true. A null message still gives a pair, with null
        // text.
        return Observable.just(Pair.create(true, getRawMessageText(context, message)));
    }

    protected String getRawMessageText(Context context, ISDPMessage message) {
        if (message == null) {
            return null;
        }
        return message.getRawMessage();
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> toDisplayPair(Context context, ISDPMessage message, int position) {
        // Whatever the base class emits, a recall notice or the combined fallback, is passed
        // through RawFlaggedMapper.
        return super.toDisplayPair(context, message, position).map(new RawFlaggedMapper(this, message, context));
    }


    @Override
    public Observable<CharSequence> getNotificationText(Context context, ISDPMessage message) {
        return super.getNotificationText(context, message).map(new RawAtTextMapper(this, message, context));
    }
}
