/*
 * Supplies the recent chat list both as raw SDK conversations, whose stream is annotated non-null,
 * and as wrapped chat-list entries.
 */
package com.nd.module_im.im.viewmodel;

import android.support.annotation.NonNull;

import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

import rx.Observable;

/**
 * 最近聊天的会话源
 */
public interface RecentConversationSource {
    @NonNull
    Observable<List<IConversation>> getConversations();

    Observable<List<IRecentConversation>> getRecentConversations();
}
