/*
 * Builds the (flag, text) pair for a role-change notice that can name several members. If the
 * current user is among them, a fixed self message is shown with flag true. Otherwise every
 * member's name is joined into one sentence.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import java.util.List;

import rx.functions.Func1;

// 成员角色变更: 含自己时显示自己的角色变更, 否则显示成员名字
class MembersNameMapper implements Func1<List<DisplayResult>, Pair<Boolean, CharSequence>> {
    final MembersNamePresenter presenter;
    final boolean hasSelf;
    final Context context;

    MembersNameMapper(MembersNamePresenter presenter, boolean hasSelf, Context context) {
        this.presenter = presenter;
        this.hasSelf = hasSelf;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(List<DisplayResult> results) {
        if (hasSelf) {
            return Pair.create(true, (CharSequence) context.getString(R.string.im_chat_role_changed_self));
        }
        // The flag is the AND of all the members' flags, so one false result makes the whole pair
        // false. An empty list keeps true.
        boolean success = true;
        for (DisplayResult result : results) {
            success &= result.first;
        }
        // presenter.joinNames builds the name list that fills the single placeholder of
        // im_chat_role_changed_member.
        return Pair.create(success, (CharSequence) context.getString(R.string.im_chat_role_changed_member, presenter.joinNames(results)));
    }
}
