/*
 * Shared base for notification providers: it combines an avatar bitmap, a title and a tap Intent
 * into one extras map. Subclasses supply the title and the chat screen class. The default tap
 * intent opens that screen through ChatIntentOnSubscribe, and subclasses may override it.
 */
package com.nd.module_im.notification.provider;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.ArrayMap;

import com.nd.module_im.common.singleton.AvatarManger;
import com.nd.module_im.notification.NotificationProvider;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public abstract class BaseNotificationProvider implements NotificationProvider {
    /**
     * The message being notified about. Helper classes in this package read it for its
     * conversation ID, for the agent URL intent and for the vibrate check.
     */
    protected ISDPMessage message;

    public BaseNotificationProvider(ISDPMessage message) {
        this.message = message;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<ArrayMap<String, Object>> buildData(Context context) {
        // combineLatest emits only after all three sources have each emitted at least once, so a
        // source that completes empty yields no map. Any later emission from a source yields
        // another map.
        return Observable.combineLatest(buildAvatar(context),
                buildTitle(context),
                buildChatIntent(context),
                new NotificationDataBuilder(this));
    }

    protected abstract Observable<CharSequence> buildTitle(Context context);

    /**
     * The class handed to ActivityUtil.getChatIntent when the default chat intent is built.
     */
    protected abstract Class<?> getChatClass2();

    /**
     * Build notification avatar bitmap
     *
     * @param context the context
     * @return a bitmap observable
     */
    private Observable<? extends Bitmap> buildAvatar(final Context context) {
        final String conversationId = message.getConversationId();
        final IConversation conversation = _IMManager.instance.getConversation(conversationId);
        // The conversation's group type and chatter URI select which avatar AvatarManger loads.
        final EntityGroupType type = EntityGroupType.getType(conversation.getEntityGroupTypeValue());
        final String chatterURI = conversation.getChatterURI();
        return AvatarManger.instance
                .getAvatarBitmapObservable(type, context, chatterURI);
    }

    protected Observable<Intent> buildChatIntent(final Context context) {
        return Observable.create(new ChatIntentOnSubscribe(this, context));
    }
}
