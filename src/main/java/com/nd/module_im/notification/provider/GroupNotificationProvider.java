/*
 * Notification provider for burn-message groups. Its title joins the group's display name, an
 * optional @-me notice and a fixed burn-message notice. Tapping uses the base class's default chat
 * intent, which opens the burn-message group chat fragment.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.fragment.ChatFragment_BurnMsgGroup;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public class GroupNotificationProvider extends BaseNotificationProvider {
    public GroupNotificationProvider(ISDPMessage message) {
        super(message);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected Observable<CharSequence> buildTitle(final Context context) {
        final IConversation conversation = _IMManager.instance.getConversation(message.getConversationId());
        final String chatterURI = conversation.getChatterURI();
        // The group's display name is looked up in the group contact cache by the conversation's
        // chatter URI.
        final Observable<? extends CharSequence> name = ContactCacheManagerProxy.getInstance()
                .getDisplayNameExceptKey(ContactCacheType.GROUP, chatterURI);

        final Observable<CharSequence> atTextObservable = Observable
                .create(new AtMeTextOnSubscribe(this, conversation, context));
        final Observable<String> burnOff = Observable
                .just(context.getString(R.string.im_chat_burn_msg_group_notification_content));

        // zip pairs the first value of each source, so the title is built once all three have
        // emitted. For example, name "Team", empty @ text and notice "N" give "Team:N".
        return Observable.zip(name, atTextObservable, burnOff, new TitleBodyCombiner(this));
    }

    @Override
    protected Class<?> getChatClass2() {
        return ChatFragment_BurnMsgGroup.class;
    }
}
