/*
 * Chat page for a one-to-one conversation: the base class resolves it as P2P and the title follows
 * the display name the contact cache gives for the user id.
 */
package com.nd.module_im.im.fragment;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 单聊页: 标题为对方的名字.
 */
public class ChatFragment_P2P extends ChatFragment {
    @Override
    protected EntityGroupType getEntityGroupType() {
        return EntityGroupType.P2P;
    }

    @Override
    protected Observable<CharSequence> getChatName() {
        return ContactCacheManagerProxy.getInstance().getDisplayName(ContactCacheType.USER, mContactId);
    }
}
