/*
 * Supplies the content of a group-level downgrade system message to the shared system-message
 * presenter base. getContentObservable hands the inherited mContext and mJson to
 * DegradeMessageCall through Observable.create. Nothing is parsed or formatted until subscription,
 * and each subscription repeats that work.
 */
package com.nd.module_im.group.level;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.module_im.common.BaseSysMsgContentPresenter;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

public class GroupLevelDegradePresenter extends BaseSysMsgContentPresenter {

    public GroupLevelDegradePresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
        super(context, iMessage, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getContentObservable() {
        return createObservable(mContext, mJson);
    }

    /**
     * The returned observable is lazy, so a bad payload surfaces as onError at subscription, not
     * as an exception here.
     */
    private Observable<Pair<Boolean, CharSequence>> createObservable(Context context, JSONObject jsonObject){
        return Observable.create(new DegradeMessageCall(this, jsonObject, context));
    }


}
