/*
 * Chat page for a one-to-one chat with a public account; its title comes from the contact cache.
 */
package com.nd.module_im.psp.ui.activity;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.fragment.ChatFragment;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 公众号聊天页: 与公众号的单聊, 标题为公众号名.
 */
public class ChatFragment_Psp extends ChatFragment {
    @Override
    protected EntityGroupType getEntityGroupType() {
        return EntityGroupType.P2P;
    }

    @Override
    protected Observable<CharSequence> getChatName() {
        // Looks the name up in the PSP cache by mContactId and emits it as an Observable.
        return ContactCacheManagerProxy.getInstance().getDisplayName(ContactCacheType.PSP, mContactId);
    }
}
