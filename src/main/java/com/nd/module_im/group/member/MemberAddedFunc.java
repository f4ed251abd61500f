/*
 * Combines the resolved member display names and the operator's display name into the member-added
 * message text. MemberAddedPresenter passes it to combineLatest, so buildMessage runs again
 * whenever either lookup emits. The success flag is true only if the operator lookup and every
 * member lookup report success in their first element. A type of 1 selects one of two invite
 * templates; any other type uses the plain member-added template.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

import org.json.JSONObject;

import rx.functions.Func2;

class MemberAddedFunc implements Func2 {
    final MemberAddedPresenter presenter;
    final JSONObject json;
    final int type;
    final String operator;
    final Context context;

    MemberAddedFunc(MemberAddedPresenter presenter, JSONObject json, int type, String operator, Context context) {
        this.presenter = presenter;
        this.json = json;
        this.type = type;
        this.operator = operator;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object o, Object o2) {
        // combineLatest passes the member list first and the operator result second, matching the
        // order of sources in the presenter.
        return buildMessage((List) o, (DisplayResult) o2);
    }

    public Pair<Boolean, CharSequence> buildMessage(List<DisplayResult> members, DisplayResult operatorResult) {
        CharSequence names = presenter.joinNames(members);
        // The operator name is read even when its lookup failed; that failure shows only through
        // the success flag.
        String operatorName = operatorResult.second.toString();
        boolean success = operatorResult.first && presenter.allSucceeded(members);

        // For example, names "Ann,Bob" with has_more 1 become "Ann,Bob..."; a missing has_more
        // reads as 0 and adds nothing.
        if (json.optInt("has_more") == 1)
            names = new StringBuilder(names).append("...");
        if (type == 1) {
            // When the current user is the operator, the first-person invite template is used and
            // operatorName is not shown.
            if (operator != null && operator.equals(IMGlobalVariable.getCurrentUri())) {
                return Pair.create(success, context.getString(R.string.im_chat_group_member_added_invite_me, names));
            } else {
                return Pair.create(success, context.getString(R.string.im_chat_group_member_added_invite, operatorName, names));
            }
        } else {
            return Pair.create(success, context.getString(R.string.im_chat_group_member_added, names));
        }
    }
}
