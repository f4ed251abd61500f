/*
 * Builds the sender prefix placed before the content.
 */
package com.nd.module_im.im.display;

import android.text.TextUtils;

import rx.functions.Func1;

// 发送人名字后加 ": ", 没有名字时为空串
class SenderNameMapper implements Func1<CharSequence, CharSequence> {
    private final RecallTextBuilder owner;
    private final String senderUri;

    SenderNameMapper(RecallTextBuilder owner, String senderUri) {
        this.owner = owner;
        this.senderUri = senderUri;
    }

    @Override
    public CharSequence call(CharSequence name) {
        // "Li" becomes "Li: ". Null or "" gives "".
        return TextUtils.isEmpty(name) ? "" : name + ": ";
    }
}
