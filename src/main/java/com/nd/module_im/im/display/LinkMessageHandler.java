/*
 * Builds recall text for link messages by prefixing the im_chat_link label to the link's display
 * text, and emits it in a single Pair flagged true.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ILinkMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class LinkMessageHandler extends RecallTextBuilder {
    public LinkMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected String getText(Context context, ISDPMessage message) {
        String ret = null;

        // Anything other than an ILinkMessage, including null, yields null rather than the raw
        // message; the instanceof test alone already rejects null.
        if (message != null && message instanceof ILinkMessage) {
            String articleTitle = ((ILinkMessage) message).getDisplayText();
            // Because this is string concatenation, a null display text appears as the literal
            // "null" after the label.
            ret = context.getString(R.string.im_chat_link) + articleTitle;
        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}
