/*
 * Supplies the text for a role-rename system message by wrapping RoleNameChangeOnSubscribe in an
 * Observable. The text is one fixed string resource, independent of the message JSON.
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

public class RoleNameChangePresenter extends BaseSysMsgSupplier
{

    public RoleNameChangePresenter(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view)
    {
        super(context, sysMsg, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getDisplayContent()
    {
        return createRoleNameObservable(mContext, mMsgJson);
    }

    /**
     * Nothing runs until subscription; each subscriber triggers its own string lookup through
     * Observable.create.
     */
    private Observable<Pair<Boolean, CharSequence>> createRoleNameObservable(Context context, JSONObject msg)
    {
        return Observable.create(new RoleNameChangeOnSubscribe(this, context));
    }

}
