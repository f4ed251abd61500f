/*
 * When subscribed through the Observable made by RoleResetPresenter, emits the role-reset string
 * resource as one item with a true flag, then completes.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

//角色重置
class RoleResetOnSubscribe implements Observable.OnSubscribe
{
    final RoleResetPresenter presenter;
    final Context context;

    RoleResetOnSubscribe(RoleResetPresenter presenter, Context context)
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
        emitRoleReset((Subscriber) t);
    }

    /**
     * An exception from the resource lookup, or from the subscriber's own onNext or onCompleted,
     * is printed and forwarded to onError, so completion is not signalled.
     */
    public void emitRoleReset(Subscriber<? super Pair<Boolean, CharSequence>> subscriber)
    {

        try
        {
            String msg = context.getString(R.string.im_chat_role_reset);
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
