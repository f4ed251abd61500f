/*
 * Builds the recall text for article messages and emits it once as the second member of a Pair
 * whose first member is true.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.IArticleMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class ArticleMessageHandler extends RecallTextBuilder {
    public ArticleMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Three cases: a null message gives null, an IArticleMessage gives its display text, and any
     * other type falls back to its raw message.
     */
    protected String getText(Context context, ISDPMessage message) {
        String ret = null;

        if (message == null) {
            ret = null;
        }
        else if (message instanceof IArticleMessage) {
            ret = ((IArticleMessage) message).getDisplayText();
        }
        else {
            ret = message.getRawMessage();
        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        // A null text from getText is still wrapped and emitted; it does not become an empty
        // Observable.
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}
