/*
 * Formats an associate message's title into a localized string and emits it once as the text of a
 * Pair flagged true.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.IAssociateMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class AssociateMessageHandler extends RecallTextBuilder {
    public AssociateMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected String getText(Context context, ISDPMessage message) {
        // Requires a non-null IAssociateMessage. There is no type check here, so any other input
        // fails with an exception instead of falling back as the sibling handlers do.
        IAssociateMessage associateMessage = (IAssociateMessage) message;
        String title = associateMessage.getTitle();
        // The title fills the format argument of im_chat_associate_msgs_title.
        return context.getString(R.string.im_chat_associate_msgs_title, title);
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}
