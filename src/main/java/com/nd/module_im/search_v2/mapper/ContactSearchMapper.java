/*
 * Scans every IM conversation and keeps one-to-one chats whose chatter URI is all digits. It reads
 * that uid's user from the in-memory cache and returns a person item for each user whose display
 * name contains the keyword, in conversation order.
 */
package com.nd.module_im.search_v2.mapper;

import android.content.Context;

import com.nd.android.mycontact.util.UserNameUtils;
import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.module_im.search_v2.util.SearchSource;
import com.nd.smartcan.accountclient.core.User;
import com.nd.smartcan.accountclient.utils.UCUserCacheManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.im.conversation.IConversation;
import nd.sdp.android.im.sdk.im.enumConst.EntityGroupType;

/**
 * The people the user chats with one to one whose shown name contains the keyword, ignoring
 * case; names come from the user cache.
 */
public class ContactSearchMapper extends SearchMapper {

    public ContactSearchMapper(SearchSource source) {
        super(source);
    }

    @Override
    public List<PersonSearchItem> search(Context context, String keyword) {
        // Both sides are lowercased with Locale.ROOT, so matching does not shift with the device
        // language. A null keyword throws here, and an empty one matches every cached contact.
        String key = keyword.toLowerCase(Locale.ROOT);
        List<PersonSearchItem> items = new ArrayList<PersonSearchItem>();
        for (IConversation conversation : _IMManager.instance.getAllConversations()) {
            // The digit check runs before Long.parseLong, so group chats and non-numeric URIs are
            // skipped instead of throwing.
            if (conversation.getEntityGroupTypeValue() != EntityGroupType.P2P.getValue()
                    || !conversation.getChatterURI().matches("\\d+")) {
                continue;
            }
            User user = UCUserCacheManager.getInstance().userInfoFromMemoryWithUid(Long.parseLong(conversation.getChatterURI()));
            // Users absent from the memory cache are skipped, not fetched.
            if (user != null && UserNameUtils.getDisplayName(user).toLowerCase(Locale.ROOT).contains(key)) {
                items.add(PersonSearchItem.fromUser(user, source));
            }
        }
        return items;
    }
}
