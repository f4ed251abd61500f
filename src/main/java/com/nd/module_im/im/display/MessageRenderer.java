package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.c_2;

public interface MessageRenderer {
    /**
     * 返回类型为Pair的显示给用户的文案，Pair的第二个成员是要显示的文案。
     */
    c_2<Pair<Boolean, CharSequence>> toDisplayPair(Context context, ISDPMessage message, int chatterType);
    c_2<CharSequence> getSummaryText(Context context, ISDPMessage message);
    c_2<CharSequence> getText2(Context context, ISDPMessage message, int chatterType);
    c_2<CharSequence> getNotificationText(Context context, ISDPMessage message);
}
