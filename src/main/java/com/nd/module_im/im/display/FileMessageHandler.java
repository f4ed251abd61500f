/*
 * Supplies the recall text for file messages. Any IFileMessage maps to the fixed
 * im_chat_file_message label regardless of file details, other messages fall back to their raw
 * content, and null gives null.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.IFileMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class FileMessageHandler extends RecallTextBuilder {
    public FileMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected String getText(Context context, ISDPMessage message) {
        String ret = null;

        if (message == null) {
            ret = null;
        }
        else if (message instanceof IFileMessage) {
            ret = context.getString(R.string.im_chat_file_message);
        }
        else {
            ret = message.getRawMessage();
        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        // Emits the text once as the second member of a Pair whose first member is true.
        return Observable.just(Pair.create(true, (CharSequence) getText(context, message)));
    }
}
