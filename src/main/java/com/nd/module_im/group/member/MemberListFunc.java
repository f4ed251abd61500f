/*
 * Combine step that takes the removed members' display results and the operator's, and yields one
 * (flag, text) pair for the member-removed system message.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import java.util.List;

import rx.functions.Func2;

// 成员被移出群: 成员名字列表在前, 操作者在后; 全部取到名字时标志为 true
class MemberListFunc implements Func2<List<DisplayResult>, DisplayResult, Pair<Boolean, CharSequence>> {
    final MemberListPresenter presenter;
    final Context context;

    MemberListFunc(MemberListPresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(List<DisplayResult> members, DisplayResult operator) {
        // Both the all-found check over members and the joining of their names are left to the
        // presenter. If the operator was found but one member was not, the flag is false and the
        // text is still built from fallback names.
        boolean success = operator.first && presenter.allSucceeded(members);
        return Pair.create(success, (CharSequence) context.getString(R.string.im_chat_group_member_removed,
                operator.second, presenter.joinNames(members)));
    }
}
