/*
 * Turns the first member's DisplayResult into a (flag, text) pair for a group-owner change notice.
 * If the change concerns the current user, the name is not used and the flag is forced to true.
 * Otherwise the flag is copied from the DisplayResult and the name is put into the message.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import rx.functions.Func1;

// role_id 为 1(群主)的角色变更: 是自己时显示"你已成为群主", 否则显示成员名字
class FirstMemberNameMapper implements Func1<DisplayResult, Pair<Boolean, CharSequence>> {
    final SingleMemberNamePresenter presenter;
    final boolean self;
    final Context context;

    FirstMemberNameMapper(SingleMemberNamePresenter presenter, boolean self, Context context) {
        this.presenter = presenter;
        this.self = self;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(DisplayResult result) {
        // For the current user the text needs no contact lookup, so the result counts as complete
        // whatever the lookup returned.
        if (self) {
            return Pair.create(true, (CharSequence) context.getString(R.string.im_chat_group_owner_self));
        }
        // result.first carries the lookup's flag through, and result.second is the name inserted
        // into im_chat_group_owner_other.
        return Pair.create(result.first, (CharSequence) context.getString(R.string.im_chat_group_owner_other, result.second));
    }
}
