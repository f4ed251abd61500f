/*
 * Supplies fallback text for a notification whose raw text is missing.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.text.TextUtils;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

// 通知原文为空时显示"未知消息"
class RawAtTextMapper implements Func1<CharSequence, CharSequence> {
    private final RawRecallTextProvider owner;
    private final ISDPMessage message;
    private final Context context;

    RawAtTextMapper(RawRecallTextProvider owner, ISDPMessage message, Context context) {
        this.owner = owner;
        this.message = message;
        this.context = context;
    }

    @Override
    public CharSequence call(CharSequence text) {
        // TextUtils.isEmpty covers both null and "". Either one becomes the
        // im_chat_unknown_message string.
        return TextUtils.isEmpty(text) ? context.getString(R.string.im_chat_unknown_message) : text;
    }
}
