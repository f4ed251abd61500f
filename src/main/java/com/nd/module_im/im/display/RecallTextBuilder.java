/*
 * Builds summary, second-line, display-pair and notification text for messages. Each method first
 * tries getRecallNotice, which emits only for recalled messages, and switchIfEmpty falls back to a
 * pipeline built on the subclass's getRecallPayload after multi-language replacement. Fallbacks
 * merge at-me hints and sender names with combineLatest, so they emit only after every source has
 * emitted. Helpers return a single empty string rather than an empty stream, so a branch with
 * nothing to show still feeds combineLatest. Display names come from ContactCacheManagerProxy,
 * keyed by getContactCacheType.
 */
package com.nd.module_im.im.display;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.R;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.AtMeInfo;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_At;
import nd.sdp.android.im.sdk.im.enumConst.MessageEntity;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

public abstract class RecallTextBuilder implements MessageRenderer {
    public RecallTextBuilder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<CharSequence> getSummaryText(Context context, ISDPMessage message) {
        // Empty for a message that is not recalled, which makes switchIfEmpty below use the
        // payload branch.
        Observable<CharSequence> recalled
                = getRecallNotice(context, message).map(new RecallPairToText(this));

        // The payload's flag is dropped by RecallPairReplacer, and the replaced pair is turned
        // into text by RecallTextFinalizer.
        Observable<CharSequence> sendRecalled
                = getRecallPayload(context, message)
                .flatMap(new RecallPairReplacer(this, message)).map(new RecallTextFinalizer(this));

        // sendRecalled is subscribed only when recalled completes without emitting.
        return recalled.switchIfEmpty(sendRecalled);
    }

    @Override
    public Observable<CharSequence> getText2(Context context, ISDPMessage message, int position) {
        // Emits after both the mapped sender name and the flagged recall pair have emitted, and
        // again whenever either one emits.
        return Observable.combineLatest(ContactCacheManagerProxy.getInstance()
                        .getDisplayNameExceptKey(getContactCacheType(message), message.getSender())
                        .map(new SenderDisplayNameMapper(this, message)),
                getFlaggedRecall(context, message, position),
                new TwoTextCombiner(this));
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> toDisplayPair(Context context, ISDPMessage message, int position) {
        // Recalled messages yield only the notice pair. Other messages combine the at-me hint, the
        // sender name (empty string outside groups) and the flagged payload.
        return getRecallNotice(context, message)
                .switchIfEmpty(Observable.combineLatest(getAtMeText(context, message),
                        getAtSenderText(message),
                        getFlaggedRecall(context, message, position),
                        new RecallPairCombiner(this))
                );
    }

    /**
     * 获取经多语言替换后的消息内容
     *
     * @param context  上下文
     * @param message  消息
     */
    private Observable<Pair<Boolean, CharSequence>> getFlaggedRecall(Context context, ISDPMessage message, int position) {
        // The flag passes through replacement via RecallFlagReplacer, and FlaggedRecallMapper also
        // receives the list position.
        return getRecallPayload(context, message).flatMap(new RecallFlagReplacer(this, message)).map(new FlaggedRecallMapper(this, position));
    }

    @Override
    public Observable<CharSequence> getNotificationText(Context context, ISDPMessage message) {
        // Recalled messages give the notice through RecallNoticeMapper. Otherwise the at-me text,
        // sender name and replaced payload are combined, then finalized with the context.
        // AtTextSideEffect runs on each payload item before the fallback mapping.
        return getRecallNotice(context, message).map(new RecallNoticeMapper(this)).switchIfEmpty(Observable.combineLatest(getAtMeText(context, message), getSenderNameText(message),
                getRecallPayload(context, message).flatMap(new RecallReplaceMapper(this, message))
                        .doOnNext(new AtTextSideEffect(this))
                        .map(new AtTextFallbackMapper(this)),
                new AtTextCombiner(this)).map(new AtTextFinalizer(this, context)));
    }

    /**
     * 消息未读且会话中有@我的记录时，返回@提示文本
     */
    @NonNull
    public Observable<CharSequence> getAtMeText(final @NonNull Context context, final @NonNull ISDPMessage message) {
        // Only unread group messages can get an at-me hint.
        if (!ChatUtil.isGroupMessage(message) || message.isRead()) {
            return emptyText();
        }

        IConversation conv = _IMManager.instance.getConversation(message.getConversationId());
        if (conv == null) {
            return emptyText();
        }

        IConversationExt_At atExt = conv.getExtraInfo(IConversationExt_At.class);
        if (atExt == null) {
            return emptyText();
        }

        ArrayList<AtMeInfo> atMsgList = atExt.getAtMsgList();
        // An empty at list gives the empty string, as the else branch shows.
        if (atMsgList.size() > 0) {
            boolean isAllSameSender = true;
            List<String> uidList = new ArrayList<>();
            // Checks whether every entry shares one sender. Example with senders A, A, B: A is
            // added, A is found and added, then B is missing, so the flag becomes false and the
            // loop stops.
            for (AtMeInfo info : atMsgList) {
                if (uidList.size() > 0) {
                    if (!uidList.contains(info.getSenderUid())) {
                        isAllSameSender = false;
                        break;
                    }
                }
                uidList.add(info.getSenderUid());
            }
            // Strips alpha so the color formats as six hex digits, e.g. 0xFF3366CC becomes
            // "#3366CC". It is passed into the string resources as a format argument.
            String color = String.format("#%06X", 0xFFFFFF & ContextCompat.getColor(context, R.color.im_chat_someone_at_you));
            if (isAllSameSender) {
                // All entries share one sender, so the first entry's uid names them.
                final String uid = atMsgList.get(0).getSenderUid();
                return ContactCacheManagerProxy.getInstance().getDisplayNameExceptKey(getContactCacheType(message), uid)
                        .map(new AtSomeoneReplacer(this, uid, context, color));
            } else {
                // Mixed senders get a generic hint with no name and only the color argument.
                return Observable.just((CharSequence) context.getString(R.string.im_chat_someone_at_you, color));
            }

        } else {
            return emptyText();
        }

    }

    private Observable<CharSequence> getAtSenderText(ISDPMessage message) {
        // Outside group chats the sender name is left out, giving an empty string.
        if (ChatUtil.isGroupMessage(message)) {
            return getSenderNameText(message);
        } else {
            return emptyText();
        }
    }

    /**
     * 获取消息发送人
     */
    private Observable<CharSequence> getSenderNameText(ISDPMessage message) {
        // Each early return below yields an empty string: null message, own message, recalled
        // message, or a sender URI that is not a person.
        if (message == null) {
            return emptyText();
        }

        if (message.isFromSelf()) {
            return emptyText();
        }

        if (ChatUtil.isRecalled(message)) {
            return emptyText();
        }

        String senderUri = message.getSender();
        if (MessageEntity.getType(senderUri) != MessageEntity.PERSON) {
            return emptyText();
        }

        // SenderNameMapper receives the sender URI along with the looked-up display name.
        return ContactCacheManagerProxy.getInstance()
                .getDisplayNameExceptKey(getContactCacheType(message), senderUri)
                .map(new SenderNameMapper(this, senderUri));
    }

    @NonNull
    public static Observable<Pair<Boolean, CharSequence>> getRecallNotice(Context context, ISDPMessage message) {
        // A message that is not recalled gets an empty stream with no pair. Every recalled branch passes
        // exactly one pair with flag true.
        if (!ChatUtil.isRecalled(message)) {
            return Observable.empty();
        }

        // Agent and public-number senders are shown as the admin, not by their own name.
        ContactCacheType cacheType = getContactCacheType(message);
        if (cacheType == ContactCacheType.AGENT || cacheType == ContactCacheType.PSP) {
            String admin = context.getString(R.string.im_chat_admin);
            String text = context.getString(R.string.im_chat_recall_other, admin);
            return Observable.just(Pair.create(true, text));
        }

        // Own recalled messages use a fixed self-recall string with no name lookup.
        if (message.isFromSelf()) {
            String text = context.getString(R.string.im_chat_recall_self);
            return Observable.just(Pair.create(true, text));
        }

        // Anyone else is named through the contact cache, and RecallContactNameMapper builds the
        // notice pair.
        return ContactCacheManagerProxy.getInstance()
                .getDisplayName(getContactCacheType(message), message.getSender())
                .map(new RecallContactNameMapper(message, context));
    }

    public static ContactCacheType getContactCacheType(ISDPMessage message) {
        String sender = message.getSender();

        // Group messages always map to USER, whatever the sender URI's type.
        if (ChatUtil.isGroupMessage(message)) {
            return ContactCacheType.USER;
        }

        MessageEntity e = MessageEntity.getType(sender);
        switch (e) {
            case PERSON:
                return ContactCacheType.USER;
            case FRIEND_AGENT:
            case GROUP_AGENT:
            case PSP_AGENT:
            case FILE_ASSISTANT:
            case APP_AGENT:
                return ContactCacheType.AGENT;
            case PUBLIC_NUMBER:
                return ContactCacheType.PSP;
            case ANONYMOUS:
                return ContactCacheType.ANONYMOUS;
            // Any entity type not listed above falls back to USER.
            default:
                return ContactCacheType.USER;
        }
    }

    private static Observable<CharSequence> emptyText() {
        // Emits one empty string and completes, so combineLatest still fires when a branch has
        // nothing to show.
        return Observable.just((CharSequence) "");
    }

    /**
     * 获取消息内容
     */
    protected abstract Observable<Pair<Boolean, CharSequence>> getRecallPayload(Context context, ISDPMessage message);


}
