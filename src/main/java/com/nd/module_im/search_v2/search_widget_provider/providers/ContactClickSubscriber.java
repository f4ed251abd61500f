/*
 * Reacts to the lookup of a tapped contact, keeping the view for its context and the item for the
 * chat's user id.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.android.mycontact.util.UserNameUtils;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.search_v2.item.PersonSearchItem;
import com.nd.smartcan.accountclient.core.User;

import rx.Subscriber;

/**
 * A found contact opens the one-to-one chat with them; a failed lookup shows a toast.
 */
class ContactClickSubscriber extends Subscriber<User> {
    final ContactSearchProvider provider;
    final View view;
    final PersonSearchItem item;

    ContactClickSubscriber(ContactSearchProvider provider, View view, PersonSearchItem item) {
        this.provider = provider;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onNext(User user) {
        // The chat is keyed by the item's user id and titled with the fetched user's display name;
        // false marks it as not a group chat, as the isGroup argument does in
        // SearchMessageItemView.
        ActivityUtil.goChatActivity(view.getContext(), item.getUserId(), UserNameUtils.getDisplayName(user), null, false);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Every failure gets the same toast, and the error itself is not shown.
        ToastUtils.display(view.getContext(), R.string.im_chat_contact_not_exist);
    }
}
