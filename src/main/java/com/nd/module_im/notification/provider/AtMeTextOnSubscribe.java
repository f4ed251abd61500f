/*
 * Emits the @-me part of a burn-group notification title. When the conversation holds @ mentions
 * it is a formatted string resource; otherwise it is an empty string. Every path emits exactly one
 * value and then completes, which Observable.zip in GroupNotificationProvider needs before it can
 * produce a title.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;

import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_At;

import rx.Observable;
import rx.Subscriber;

class AtMeTextOnSubscribe implements Observable.OnSubscribe {
    final GroupNotificationProvider provider;
    final IConversation conversation;
    final Context context;

    AtMeTextOnSubscribe(final GroupNotificationProvider provider, final IConversation conversation, final Context context) {
        this.provider = provider;
        this.conversation = conversation;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object o) {
        emitAtText((Subscriber<? super CharSequence>) o);
    }

    /**
     * Runs on each subscription, so the @ list is read at that moment rather than when the
     * provider was created.
     */
    public void emitAtText(final Subscriber<? super CharSequence> subscriber) {
        // A conversation without this extra info has no @ list.
        final IConversationExt_At at = conversation.getExtraInfo(IConversationExt_At.class);
        final ArrayList<AtMeInfo> atMsgList = at == null ? null : at.getAtMsgList();
        // A null list and an empty list both count as no mentions.
        if (atMsgList != null && !atMsgList.isEmpty()) {
            // Masking drops the alpha byte, so a color of 0xFFFF5722 formats as "#FF5722".
            final String atText = context.getString(R.string.im_chat_someone_at_you,
                    String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.im_chat_someone_at_you)));

            subscriber.onNext(atText);
        } else {
            // An empty string is emitted instead of nothing; without a value zip would complete
            // with no title at all.
            subscriber.onNext("");
        }
        subscriber.onCompleted();
    }
}
