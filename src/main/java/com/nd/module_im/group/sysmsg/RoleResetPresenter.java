/*
 * Supplies the text for a role-reset system message by wrapping RoleResetOnSubscribe in an
 * Observable. The text is a fixed string resource and ignores the message content.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.module_im.sysmsg.BaseSysMsgSupplier;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

//角色重置
public class RoleResetPresenter extends BaseSysMsgSupplier
{
    public RoleResetPresenter(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view)
    {
        super(context, sysMsg, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getDisplayContent()
    {
        return createRoleResetObservable(mContext, mMsgJson);
    }

    /**
     * Observable.create keeps this lazy, so each subscription repeats the string lookup instead of
     * it happening here.
     */
    private Observable<Pair<Boolean, CharSequence>> createRoleResetObservable(Context context, JSONObject msg)
    {
        return Observable.create(new RoleResetOnSubscribe(this, context));
    }

}
