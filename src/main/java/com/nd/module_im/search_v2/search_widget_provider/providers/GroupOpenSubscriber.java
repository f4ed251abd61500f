/*
 * Receives the outcome of the group cache lookup started by GroupSearchProvider.openItem. When the
 * cache emits, it opens the group's chat screen. The id, name and subtitle come from the search
 * item, not from the loaded result. On error it shows the group-not-exist toast, and completion is
 * ignored.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.im.contactscache.ContactResult;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ActivityUtil;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.sdp.imapp.fix.Hack;

import rx.Subscriber;

class GroupOpenSubscriber extends Subscriber<ContactResult> {
    final GroupSearchProvider provider;
    final View itemView;
    final GroupSearchItem group;

    GroupOpenSubscriber(GroupSearchProvider provider, View itemView, GroupSearchItem group) {
        this.provider = provider;
        this.itemView = itemView;
        this.group = group;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNext(ContactResult cacheResult) {
        // Each emission opens the chat activity once; the emitted value only acts as a signal.
        onGroupLoaded(cacheResult);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Same toast as GroupClickSubscriber, so a failed open and a failed click look alike to
        // the user.
        ToastUtils.display(itemView.getContext(), R.string.im_chat_group_is_not_exist);
    }

    private void onGroupLoaded(ContactResult<Object> result) {
        // The trailing true is passed to ActivityUtil.goChatActivity as given.
        ActivityUtil.goChatActivity(itemView.getContext(),
                group.getGroupId(),
                group.getGroupName(),
                group.getSubtitle(),
                true);
    }
}
