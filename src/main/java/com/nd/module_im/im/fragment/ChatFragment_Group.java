package com.nd.module_im.im.fragment;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;

import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

import rx.Observable;

/**
 * 群聊页: 标题为群名.
 */
public class ChatFragment_Group extends ChatFragment {
    @Override
    protected EntityGroupType getEntityGroupType() {
        return EntityGroupType.GROUP;
    }

    @Override
    protected Observable<CharSequence> getChatName() {
        return ContactCacheManagerProxy.getInstance().getDisplayName(ContactCacheType.GROUP, mContactId);
    }
}
