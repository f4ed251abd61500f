/*
 * Converts a loaded group plus a role-change message into display text, as the flatMap step of the
 * chain built in SingleMemberNamePresenter. A null group emits a single null item. A role_id of 1
 * hands off to the presenter's first-member lookup; a missing role_id reads as 0 through optInt.
 * Otherwise the fixed self-change string is emitted with a true flag.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;
import android.util.Log;

import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.sdk.group.Group;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * Keeps the message and context from chain construction, since flatMap hands this function only
 * the group.
 */
class GroupRoleResolver implements Func1
{
    final SingleMemberNamePresenter presenter;
    final JSONObject message;
    final Context context;

    GroupRoleResolver(SingleMemberNamePresenter presenter, JSONObject message, Context context)
    {
        this.presenter = presenter;
        this.message = message;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Object call(Object t)
    {
        return resolveRoleMessage((Group) t);
    }

    // 角色变更消息
    public Observable<Pair<Boolean, CharSequence>> resolveRoleMessage(Group group)
    {
        // 判断群是否存在
        if (group == null)
        {
            Log.e("supplier", message.toString());
            return Observable.just((Pair<Boolean, CharSequence>) null);
        }
        else
        {
            // role_id 为 1 时显示第一个成员的名字
            if (message.optInt("role_id") == 1)
            {
                return presenter.resolveFirstMemberName(context, message);
            }
            else
            {
                // 成员中包含自己时显示自己的角色变更，否则返回null
                JSONArray admins = message.optJSONArray("members");

                // The null test in the loop condition makes a missing members array behave like an
                // empty one.
                for (int i = 0; admins != null && i < admins.length(); i++)
                {
                    try
                    {
                        // Comparison ignores case; an entry getString cannot read is printed and
                        // skipped.
                        if (admins.getString(i).equalsIgnoreCase(IMGlobalVariable.getCurrentUri()))
                        {
                            String result = context.getString(R.string.im_chat_role_changed_self);
                            return Observable.just(Pair.create(true, (CharSequence) result));
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                Log.e("supplier", "get group null 2 :" + message.toString());
                return Observable.just((Pair<Boolean, CharSequence>) null);
            }
        }
    }
}
