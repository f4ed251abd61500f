/*
 * Declares the text-producing operations each per-type handler exposes. All of them return
 * Observables, so a result can be derived later, for example after a contact-name lookup is mapped
 * into text.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public interface MessageRenderer {
    /**
     * 返回类型为Pair的显示给用户的文案，Pair的第二个成员是要显示的文案。
     */
    Observable<Pair<Boolean, CharSequence>> toDisplayPair(Context context, ISDPMessage message, int chatterType);
    Observable<CharSequence> getSummaryText(Context context, ISDPMessage message);
    Observable<CharSequence> getText2(Context context, ISDPMessage message, int chatterType);
    Observable<CharSequence> getNotificationText(Context context, ISDPMessage message);
}
