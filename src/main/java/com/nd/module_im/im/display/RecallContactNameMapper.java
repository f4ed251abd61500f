/*
 * Builds the "someone recalled a message" line from a contact's name.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.functions.Func1;

// "某某撤回了一条消息"
class RecallContactNameMapper implements Func1<CharSequence, Pair<Boolean, CharSequence>> {
    private final ISDPMessage message;
    private final Context context;

    RecallContactNameMapper(ISDPMessage message, Context context) {
        this.message = message;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(CharSequence name) {
        // The flag is always true here, whatever name arrives, and the name fills the single
        // placeholder of im_chat_recall_other.
        return Pair.create(true, (CharSequence) context.getString(R.string.im_chat_recall_other, name));
    }
}
