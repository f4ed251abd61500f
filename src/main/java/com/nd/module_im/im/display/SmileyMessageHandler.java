/*
 * Builds the display text for smiley messages. It prefers the message's own summary and falls back
 * to the generic im_chat_smiley_title label when the summary is empty or the message is not an
 * ISmileyMessage. getRecallPayload emits that string once in a Pair flagged true.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.ISmileyMessage;

import rx.Observable;

public class SmileyMessageHandler extends RecallTextBuilder {
    public SmileyMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected String getText(Context context, ISDPMessage message) {
        // Starts as the empty string, so a null message yields "" rather than null.
        String ret = "";

        if (message == null) {
            ret = "";
        }
        else {
            if (message instanceof ISmileyMessage) {
                ret = ((ISmileyMessage) message).getSummary();
                // TextUtils.isEmpty treats both null and "" as empty, so either case falls through
                // to the title label.
                if (!TextUtils.isEmpty(ret)) {
                    return ret;
                }
            }
            ret = context.getString(R.string.im_chat_smiley_title);
        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}
