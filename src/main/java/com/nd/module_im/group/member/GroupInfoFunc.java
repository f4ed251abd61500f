/*
 * Map step on an observable of the operator's DisplayResult: each emitted result becomes one
 * (flag, text) pair for the group-info-changed system message, with the group name fixed at
 * construction.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import rx.functions.Func1;

// 群资料修改: 操作者名字 + 群名, 标志随操作者名字是否取到
class GroupInfoFunc implements Func1<DisplayResult, Pair<Boolean, CharSequence>> {
    final GroupInfoPresenter presenter;
    final String gid;
    final Context context;
    final String gname;

    GroupInfoFunc(GroupInfoPresenter presenter, String gid, Context context, String gname) {
        this.presenter = presenter;
        this.gid = gid;
        this.context = context;
        this.gname = gname;
    }

    @Override
    public Pair<Boolean, CharSequence> call(DisplayResult operator) {
        // When the operator was not found, operator.second holds the cache's fallback text, so the
        // message still shows, only flagged false.
        return Pair.create(operator.first, (CharSequence) context.getString(R.string.im_chat_group_info_changed, operator.second, gname));
    }
}
