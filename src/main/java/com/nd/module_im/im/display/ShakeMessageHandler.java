/*
 * Produces display text for control messages and treats shake messages specially. For a shake sent
 * by the current user, getRecallPayload resolves the chat partner's display name through the
 * contact cache and maps it with ShakeDisplayNameFunc. A shake received from someone else gets a
 * fixed colored label, and anything else shows its raw message. getSummaryText gives a short label
 * for SHAKING control messages.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.IMStringUtils;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.module_im.im.util.ConversationUtils;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.ControlType;
import nd.sdp.android.im.sdk.im.message.IControlMessage;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class ShakeMessageHandler extends RecallTextBuilder {
    public ShakeMessageHandler() {
        // 仅引用Hack类，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message) {
        Observable<Pair<Boolean, CharSequence>> ret = null;
        if (ChatUtil.isShake(message)) {
            if (message.isFromSelf()) {
                // The partner's URI comes from the cached conversation. When that conversation is
                // not cached, the raw message is emitted instead of doing a name lookup.
                IConversation layConversation = ConversationUtils.getConversationFromCache(message.getConversationId());
                if (layConversation == null) {
                    ret = Observable.just(Pair.create(true, (CharSequence) message.getRawMessage()));
                } else {

                    // The Pair is built by ShakeDisplayNameFunc from whatever getDisplayNameValue
                    // emits; the function receives this handler and the context.
                    ret = ContactCacheManagerProxy.getInstance()
                            .getDisplayNameValue(ContactCacheType.USER, layConversation.getChatterURI())
                            .map(new ShakeDisplayNameFunc(this, context));
                }
            }
            else {
                // Received shakes use im_chat_shake_other, colored with chatlist_shake_color
                // through getSpannedContent with the text, its length and 0.
                String text = context.getString(R.string.im_chat_shake_other);
                ret = Observable.just(
                        Pair.create(true,
                                IMStringUtils.getSpannedContent(context,
                                        text,
                                        text.length(),
                                        R.color.chatlist_shake_color,
                                        0)));
            }
        } else {
            ret = Observable.just(Pair.create(true, (CharSequence) message.getRawMessage()));
        }

        return ret;
    }

    @Override
    public Observable<CharSequence> getSummaryText(Context context, ISDPMessage message) {
        Observable<CharSequence> ret = null;

        // Unlike the recall path, a null message returns a null Observable rather than one
        // emitting text, so callers must check before subscribing.
        if (message == null) {
            return null;
        }
        else if (message instanceof IControlMessage && ((IControlMessage) message).getControlType() == ControlType.SHAKING) {
            ret = Observable.just((CharSequence)context.getString(R.string.im_chat_shake));
        }
        else {
            ret = Observable.just((CharSequence)message.getRawMessage());
        }

        return ret;
    }
}
