/*
 * When subscribed through the Observable made by PermChangePresenter, emits the permission-changed
 * string resource as one item with a true flag, then completes.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.R;
import com.nd.sdp.imapp.fix.Hack;

import rx.Observable;
import rx.Subscriber;

class PermChangeOnSubscribe implements Observable.OnSubscribe
{
    final PermChangePresenter presenter;
    final Context context;

    PermChangeOnSubscribe(PermChangePresenter presenter, Context context)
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
        emitPermChange((Subscriber) t);

    }

    /**
     * An exception from the string lookup, or from the subscriber's onNext or onCompleted, is
     * printed and passed to onError, so the subscriber gets an error instead of completion.
     */
    public void emitPermChange(Subscriber<? super Pair<Boolean, CharSequence>> subscriber)
    {
        try
        {
            String msg = context.getString(R.string.im_chat_role_perm_changed);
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
