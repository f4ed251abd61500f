/*
 * Keeps a copy of a conversation's messages and compares it with the SDK's list each time the
 * SDK's conversation list changes, turning unknown ids into one receive batch and newly recalled
 * messages into recall calls. mConversation must be set before afterInitConversation, which copies
 * the messages, records recalled ids and starts listening; onViewAttached must come first as well,
 * since both paths call the view. Each change ends in refreshMessages on the view. getChatName
 * subscribes at most once to the contact cache name and writes it into the view's title.
 */
package com.nd.module_im.im.presenter.impl;

import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.presenter.IChatFragmentPresenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;

import nd.sdp.android.im.core.im.conversation.Conversation;
import nd.sdp.android.im.core.im.messageImpl.SDPMessageImpl;
import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.message.ISDPMessage;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 聊天页 presenter 的公共部分: 会话的消息 (mSdpMessages), 新消息和撤回, 发送, 会话名 (toChatUsername).
 * 子类按会话类型找到会话 (initConversation) 并给出底部菜单等.
 */
public abstract class ChatFragmentPresenter implements IChatFragmentPresenter {
    protected IChatFragmentPresenter.IView mBaseView;
    protected String mContactId;
    protected IConversation mConversation;
    /**
     * Messages already seen, in arrival order; onConversationChanged looks ids up here to tell new
     * messages from known ones.
     */
    protected final List<ISDPMessage> mSdpMessages = new ArrayList<>();
    protected String toChatUsername;
    protected final CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    protected Subscription mGetNameSub;
    /**
     * Ids already reported as recalled, so a recall reaches doRecallMessage once even though every
     * change rescans all messages.
     */
    private final Set<Long> mRecalledIds = new HashSet<>();

    @Override
    public void onViewAttached(IChatFragmentPresenter.IView view) {
        mBaseView = view;
    }

    @Override
    public void onDestroy() {
        mCompositeSubscription.clear();
        if (mGetNameSub != null) {
            mGetNameSub.unsubscribe();
        }
    }

    @Override
    public void setContactId(String contactId) {
        mContactId = contactId;
    }

    @Override
    public String getContactId() {
        return mContactId;
    }

    /** 读出会话已有的消息, 之后跟随会话的新消息和撤回. */
    @Override
    public void afterInitConversation() {
        // Clearing first makes a repeated call start from the SDK's current list instead of
        // appending duplicates.
        mSdpMessages.clear();
        mSdpMessages.addAll(((Conversation) mConversation).getMessages());
        // Messages recalled before setup are recorded so they are not reported as new recalls
        // later.
        for (ISDPMessage message : mSdpMessages) {
            if (message.isRecalled()) {
                mRecalledIds.add(message.getMsgId());
            }
        }
        // The view redraws before afterGetMessages runs, and only then does the change
        // subscription start.
        mBaseView.refreshMessages();
        afterGetMessages();
        // A change to any conversation triggers a full rescan of this one, delivered on the main
        // thread.
        mCompositeSubscription.add(_IMManager.instance.getObservableConversations()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<IConversation>>() {
                    @Override
                    public void call(List<IConversation> conversations) {
                        onConversationChanged();
                    }
                }));
    }

    /** 会话中新加的消息交给 doReceiveMessage, 新撤回的交给 doRecallMessage. */
    private void onConversationChanged() {
        List<MessageOperation> added = new ArrayList<>();
        List<ISDPMessage> recalled = new ArrayList<>();
        for (ISDPMessage message : ((Conversation) mConversation).getMessages()) {
            // A linear lookup per message, so rescanning n messages against m known ones takes up
            // to n×m comparisons.
            ISDPMessage known = find(message.getMsgId());
            if (known == null) {
                added.add(new MessageOperation(message));
            } else if (message.isRecalled() && mRecalledIds.add(message.getMsgId())) {
                recalled.add(message);
            }
        }
        // New messages go as one batch, before any recall of the same pass.
        if (!added.isEmpty()) {
            doReceiveMessage(added);
        }
        for (ISDPMessage message : recalled) {
            doRecallMessage(message);
        }
    }

    private ISDPMessage find(long msgId) {
        for (ISDPMessage message : mSdpMessages) {
            if (message.getMsgId() == msgId) {
                return message;
            }
        }
        return null;
    }

    @Override
    public void doReceiveMessage(List<MessageOperation> operations) {
        for (MessageOperation operation : operations) {
            // Appending here is what makes the next rescan treat these ids as known; an override
            // that skips super would see them as new on every change.
            mSdpMessages.add(operation.message);
        }
        mBaseView.refreshMessages();
    }

    @Override
    public void doRecallMessage(ISDPMessage message) {
        // This version only redraws the list.
        mBaseView.refreshMessages();
    }

    @Override
    public void afterGetMessages() {
    }

    /**
     * Both casts must hold: the conversation must be the SDK's Conversation and the message an
     * SDPMessageImpl, or a ClassCastException is thrown.
     */
    @Override
    public void sendMessage(ISDPMessage message) {
        ((Conversation) mConversation).sendMessage((SDPMessageImpl) message);
    }

    /** 会话名 (联系人缓存中的显示名) 显示为标题 */
    public void getChatName() {
        // Only the first call subscribes; later calls return while mGetNameSub is set.
        if (mGetNameSub != null) {
            return;
        }
        mGetNameSub = ContactCacheManagerProxy.getInstance().getDisplayName(getContactCacheType(), mContactId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence name) {
                        // Each emitted name replaces the stored one and the title;
                        // getChatNameString returns null until the first name arrives.
                        toChatUsername = name.toString();
                        mBaseView.getTvTitle().setText(getChatNameString());
                    }
                });
    }

    public String getChatNameString() {
        return toChatUsername;
    }
}
