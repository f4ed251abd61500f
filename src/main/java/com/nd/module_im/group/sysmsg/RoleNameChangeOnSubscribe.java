/*
 * When subscribed through the Observable made by RoleNameChangePresenter, emits the role-renamed
 * string resource as a single item with a true flag, then completes.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

//角色重命名
class RoleNameChangeOnSubscribe implements Observable.OnSubscribe
{
    final RoleNameChangePresenter presenter;
    final Context context;

    RoleNameChangeOnSubscribe(RoleNameChangePresenter presenter, Context context)
    {
        this.presenter = presenter;
        this.context = context;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void call(Object t)
    {
        emitRoleName((Subscriber) t);
    }

    /**
     * Any exception from reading the string, or thrown back from the subscriber's onNext or
     * onCompleted, is printed and forwarded to onError instead of completing.
     */
    public void emitRoleName(Subscriber<? super Pair<Boolean, CharSequence>> subscriber)
    {
        try
        {
            String msg = context.getString(R.string.im_chat_role_name_change);
            subscriber.onNext(Pair.create(true, (CharSequence) msg));
            subscriber.onCompleted();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            subscriber.onError(e);
        }
    }
}
