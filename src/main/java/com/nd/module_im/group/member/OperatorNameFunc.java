/*
 * Map step turning the operator's single display result into the group-dismissed text for the
 * system message.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.R;

import rx.functions.Func1;

// 只含操作者的群消息(解散群): 标志随操作者名字是否取到
class OperatorNameFunc implements Func1<DisplayResult, Pair<Boolean, CharSequence>> {
    final OperatorNamePresenter presenter;
    final Context context;

    OperatorNameFunc(OperatorNamePresenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public Pair<Boolean, CharSequence> call(DisplayResult operator) {
        // The flag passes operator.first through unchanged, so an operator not found still yields
        // text built from the cache's fallback.
        return Pair.create(operator.first, (CharSequence) context.getString(R.string.im_chat_group_dismissed, operator.second));
    }
}
