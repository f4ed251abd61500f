/*
 * Produces recall text for stream messages, which carry a time, a type and a file name. For
 * messages sent by the current user, it resolves the chat partner's display name through the
 * contact cache and lets StreamDisplayNameFunc build the text. Received ones format a
 * file-received or folder-received string from the time and name. Other types show raw content,
 * and null shows empty text.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.TimeUtils;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;
import nd.sdp.android.im.sdk.im.message.IStreamMessage;

import rx.Observable;

public class StreamMessageHandler extends RecallTextBuilder {
    public StreamMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        Observable<Pair<Boolean, CharSequence>> ret = null;
        if (message == null) {
            ret = Observable.just(Pair.create(true, (CharSequence)""));
        }
        else {
            if (message instanceof IStreamMessage) {
                IStreamMessage streamMessage = (IStreamMessage)message;

                // The upper 32 bits of getTime() are taken and scaled by 1000L before formatting;
                // for example, a value of 5L << 32 gives 5 and then 5000. It is computed before
                // the direction branch because both branches use it.
                String time = TimeUtils.getTimeString((message.getTime() >> 32) * 1000L);
                if (message.isFromSelf()) {
                    IConversation layConversation = ConversationUtils.getConversationFromCache(message.getConversationId());
                    // Without a cached conversation there is no chatter URI to look up, so the raw
                    // message is emitted instead.
                    if (layConversation == null) {
                        ret = Observable.just(Pair.create(true, (CharSequence) message.getRawMessage()));
                    } else {
                        // StreamDisplayNameFunc receives the stream message, the context and the
                        // formatted time, so it can build the text from the name that
                        // getDisplayNameValue emits.
                        ret = ContactCacheManagerProxy.getInstance()
                                .getDisplayNameValue(ContactCacheType.USER, layConversation.getChatterURI())
                                .map(new StreamDisplayNameFunc(this, streamMessage, context, time));
                    }
                }
                else {
                    // Type 0 selects im_chat_file_received; every other type value uses
                    // im_chat_folder_received. Both are filled with the time and the file name.
                    if (streamMessage.getType() == 0) {
                        ret = Observable.just(Pair.create(true, (CharSequence) context.getString(R.string.im_chat_file_received, time, streamMessage.getFileName())));
                    }
                    else {
                        ret = Observable.just(Pair.create(true, (CharSequence) context.getString(R.string.im_chat_folder_received, time, streamMessage.getFileName())));
                    }
                }
            }
            else {
                ret = Observable.just(Pair.create(true, (CharSequence)message.getRawMessage()));
            }
        }

        return ret;
    }
}
