/*
 * Chat-list entry for one-to-one conversations. The name comes from the user contact cache, and
 * the chat screen and list item type are fixed. Read status is derived by combining the peer's
 * receipt message id, the unread count and the latest message id, then debouncing the result.
 */
package com.nd.module_im.im.viewmodel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.adapter.ChatListItemType;
import com.nd.module_im.im.fragment.ChatFragment;
import com.nd.module_im.im.fragment.ChatFragment_P2P;
import com.nd.module_im.im.util.ChatUtil;
import com.nd.sdp.imapp.fix.Hack;

import java.util.concurrent.TimeUnit;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.conversation.IConversationExt_Receipt;
import nd.sdp.android.im.sdk.im.conversation.IConversation_P2P;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Observable;

/**
 * P2P会话处理
 */
public class P2PRecentConversation extends BaseRecentConversation {
    public P2PRecentConversation(@NonNull IConversation conversation, @NonNull String contactId) {
        super(conversation, contactId);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * With showNameToMask the plain display name is used; otherwise the cache's except-key variant
     * is used.
     */
    @Override
    @NonNull
    public Observable<CharSequence> getNameOrEmpty(Context context, boolean showNameToMask) {
        return showNameToMask
                ? ContactCacheManagerProxy.getInstance().getDisplayName(ContactCacheType.USER, contactId)
                : ContactCacheManagerProxy.getInstance().getDisplayNameExceptKey(ContactCacheType.USER, contactId);
    }

    /**
     * 获取对话的类
     */
    @Override
    public Class<? extends ChatFragment> getChatClass() {
        return ChatFragment_P2P.class;
    }

    @Override
    public Observable<Boolean> getLastMessageReadStatus(Context context, int nSummaryFlag) {
        // Precondition: the wrapped conversation must be an IConversation_P2P, or this cast throws
        // ClassCastException.
        IConversation_P2P conversation = (IConversation_P2P) getConversation();
        Observable<ArrayMap<String, Object>> latestMessage = getLatestMsgInfo(context, nSummaryFlag);
        return computeReadStatus(conversation, latestMessage);
    }

    @NonNull
    public Observable<Boolean> computeReadStatus(final IConversation_P2P conversation, Observable<ArrayMap<String, Object>> latestMessage) {
        // combineLatest waits for a receipt id, an unread count and a latest message id, then
        // recomputes on every change.
        return Observable.combineLatest(getReceiptMsgId(conversation)
                , getUnreadCount()
                , latestMessage.filter(new rx.functions.Func1<ArrayMap<String, Object>, Boolean>() {
                    @Override
                    public Boolean call(ArrayMap<String, Object> msgInfo) {
                        return !msgInfo.isEmpty();
                    }
                }).switchMap(new rx.functions.Func1<ArrayMap<String, Object>, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(ArrayMap<String, Object> msgInfo) {
                        ISDPMessage message = (ISDPMessage) msgInfo.get("msg");
                        String chatterURI = conversation.getChatterURI();
                        // A null message, a message that ignores read status, the fixed chatter
                        // URI or a conversation with the current user all map to -1, which always
                        // yields false below.
                        if (message == null
                                || ChatUtil.isIgnoreReadStatus(message)
                                || chatterURI.equals("281474976720003")
                                || chatterURI.equals(IMSDKGlobalVariable.getCurrentUri())) {
                            return Observable.just(-1L);
                        } else {
                            return Observable.just(message.getMsgId());
                        }
                    }
                })
                , new rx.functions.Func3<Long, Integer, Long, Boolean>() {
                    @Override
                    public Boolean call(Long receiptMsgId, Integer unreadCount, Long latestMsgId) {
                        // Traced: unread 0, receipt 0, latest 105 gives true; receipt 100, latest
                        // 105 gives true; receipt 105, latest 105 gives false; any unread message
                        // gives false.
                        if (unreadCount > 0) {
                            return false;
                        }
                        if (receiptMsgId == 0) {
                            return latestMsgId > 0;
                        }

                        return !(receiptMsgId <= 0 || latestMsgId <= 0 || latestMsgId <= receiptMsgId);
                    }
                })
                .debounce(300, TimeUnit.MILLISECONDS);
    }

    /**
     * Merges live receipt updates with a one-time current value from the conversation's extra
     * info, 0 when absent, so combineLatest always gets a first receipt id.
     */
    private Observable<Long> getReceiptMsgId(final IConversation_P2P conversation) {
        return conversation.getReceiptObservable()
                .switchMap(new rx.functions.Func1<IConversationExt_Receipt, Observable<Long>>() {
                    @Override
                    public Observable<Long> call(IConversationExt_Receipt receipt) {
                        return Observable.just(receipt.getMsgId());
                    }
                })
                .mergeWith(Observable.create(new Observable.OnSubscribe<Long>() {
                    @Override
                    public void call(rx.Subscriber<? super Long> subscriber) {
                        IConversationExt_Receipt extraInfo = conversation.getExtraInfo(IConversationExt_Receipt.class);
                        long msgId = 0;
                        if (extraInfo != null) {
                            msgId = extraInfo.getMsgId();
                        }
                        subscriber.onNext(msgId);
                        subscriber.onCompleted();
                    }
                }));
    }

    @Override
    public int getItemType() {
        return ChatListItemType.TYPE_P2P;
    }
}
