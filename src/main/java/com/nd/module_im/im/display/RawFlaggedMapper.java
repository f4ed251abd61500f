/*
 * Supplies fallback text in a (flag, text) pair while keeping the pair's flag.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

// 原文为空时显示"未知消息"
class RawFlaggedMapper implements Func1<Pair<Boolean, CharSequence>, Pair<Boolean, CharSequence>> {
    private final RawRecallTextProvider owner;
    private final ISDPMessage message;
    private final Context context;

    RawFlaggedMapper(RawRecallTextProvider owner, ISDPMessage message, Context context) {
        this.owner = owner;
        this.message = message;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(Pair<Boolean, CharSequence> p) {
        // Null and "" are both treated as missing text. The flag is kept, so (false, "") becomes
        // (false, the unknown-message text).
        if (TextUtils.isEmpty(p.second)) {
            return Pair.create(p.first, (CharSequence) context.getString(R.string.im_chat_unknown_message));
        }
        // Text that is already present passes through as the same pair.
        return p;
    }
}
