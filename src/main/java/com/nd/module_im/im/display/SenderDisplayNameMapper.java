/*
 * Turns a sender's display name into the prefix placed before a message.
 */
package com.nd.module_im.im.display;

import android.text.TextUtils;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

// 发送人名字后加 ": ", 没有名字时为空串
class SenderDisplayNameMapper implements Func1<CharSequence, CharSequence> {
    private final RecallTextBuilder owner;
    private final ISDPMessage message;

    SenderDisplayNameMapper(RecallTextBuilder owner, ISDPMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public CharSequence call(CharSequence name) {
        // For example, "Li" gives "Li: ". Null or "" gives "", so a nameless sender adds nothing.
        return TextUtils.isEmpty(name) ? "" : name + ": ";
    }
}
