/*
 * Resolves the conversation as P2P like the one-to-one page, but titles it with the raw contact
 * id, emitted once, with no name lookup.
 */
package com.nd.module_im.im.fragment;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 没有对应会话类型的会话(如系统会话)的聊天页: 标题为对方的 uri.
 */
public class ChatFragment_System extends ChatFragment {
    @Override
    protected EntityGroupType getEntityGroupType() {
        return EntityGroupType.P2P;
    }

    @Override
    protected Observable<CharSequence> getChatName() {
        return Observable.just((CharSequence) mContactId);
    }
}
