/*
 * Receives the result of the group cache lookup started by GroupSearchProvider.clickItem. Each
 * emitted result triggers the group item's own click handling on the row view. A failure shows a
 * "group does not exist" toast, and completion does nothing.
 */
package com.nd.module_im.search_v2.search_widget_provider.providers;

import android.view.View;

import com.nd.im.contactscache.ContactResult;
import com.nd.module_im.R;
import com.nd.module_im.common.utils.ToastUtils;
import com.nd.module_im.search_v2.item.GroupSearchItem;
import com.nd.sdp.imapp.fix.Hack;

import rx.Subscriber;

class GroupClickSubscriber extends Subscriber<ContactResult> {
    final GroupSearchProvider provider;
    final View itemView;
    final GroupSearchItem group;

    GroupClickSubscriber(GroupSearchProvider provider, View itemView, GroupSearchItem group) {
        this.provider = provider;
        this.itemView = itemView;
        this.group = group;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onNext(ContactResult cacheResult) {
        // The loaded result is not inspected; the emission alone is what triggers group.onClick.
        onGroupLoadedClick(cacheResult);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // The error is not rethrown or logged; only the toast appears, using the row view's
        // context.
        ToastUtils.display(itemView.getContext(), R.string.im_chat_group_is_not_exist);
    }

    private void onGroupLoadedClick(ContactResult<Object> result) {
        group.onClick(itemView);
    }
}
