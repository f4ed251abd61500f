/*
 * Renders every message routed to it, whatever its content, as the fixed im_chat_unknown_message
 * label in a single Pair flagged true.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class UnknownMessageHandler extends RecallTextBuilder {
    public UnknownMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        // The message is never read, so only the context must be non-null.
        return Observable.just(Pair.create(true, (CharSequence) context.getString(R.string.im_chat_unknown_message)));
    }
}
