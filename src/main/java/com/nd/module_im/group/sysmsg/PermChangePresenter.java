/*
 * Supplies the text for a permission-change system message by wrapping PermChangeOnSubscribe in an
 * Observable. The text is a fixed string resource, unaffected by the message content.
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

//权限变更
public class PermChangePresenter extends BaseSysMsgSupplier
{
    public PermChangePresenter(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view)
    {
        super(context, sysMsg, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getDisplayContent()
    {
        return createPermChangeObservable(mContext, mMsgJson);
    }

    /**
     * Observable.create defers the work, so the string is fetched on each subscription rather than
     * when this method runs.
     */
    private Observable<Pair<Boolean, CharSequence>> createPermChangeObservable(Context context, JSONObject msg)
    {
        return Observable.create(new PermChangeOnSubscribe(this, context));
    }
}
