/*
 * Chooses the recall text for audio messages. getText picks a sent or received burn label by
 * direction and replaces it with the plain audio label when isBurn() is false. It returns the raw
 * message for non-audio types and null for a null message. getRecallPayload then decides whether
 * to color the result.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.message.IAudioMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class AudioMessageHandler extends RecallTextBuilder {
    public AudioMessageHandler() {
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
        else if (message instanceof IAudioMessage) {
            // The direction-based burn label is computed first and kept only when isBurn() is
            // true. For example, a received burn clip yields im_chat_conversation_burn_receive,
            // and a clip with isBurn() false yields im_chat_audio_message in either direction.
            ret = message.isFromSelf() ?
                    context.getString(R.string.im_chat_conversation_burn_send) :
            context.getString(R.string.im_chat_conversation_burn_receive);

            if (!message.isBurn()) {
                ret = context.getString(R.string.im_chat_audio_message);
            }
        }
        else {
            ret = message.getRawMessage();
        }

        return ret;
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        String text = getText(context, message);
        Observable<Pair<Boolean, CharSequence>> ret = null;
        // Only burn messages from others are styled, through IMStringUtils.getSpannedContent with
        // the text, its length, chatlist_shake_color and 0. Both message and text are dereferenced
        // here, so neither may be null.
        if (!message.isFromSelf() && message.isBurn()) {
            ret = Observable.just(
                    Pair.create(true,
                            IMStringUtils.getSpannedContent(context,
                            text,
                            text.length(),
                            R.color.chatlist_shake_color,
                            0)));
        } else {
            ret = Observable.just(Pair.create(true, (CharSequence)text));
        }

        return ret;
    }
}
