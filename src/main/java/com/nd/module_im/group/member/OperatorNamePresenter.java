/*
 * Builds system-message text that depends only on who performed the action. It requires a
 * non-empty top-level gid, returning null otherwise. It then looks up the operator's display name
 * in the user contact cache and maps that result through OperatorNameFunc with the Context. The
 * gid gates the lookup but is not passed on.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.module_im.common.BaseSysMsgContentPresenter;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

public class OperatorNamePresenter extends BaseSysMsgContentPresenter {
    public OperatorNamePresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
        super(context, iMessage, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getContentObservable() {
        return createObservable(mContext, mJson);
    }

    private Observable<Pair<Boolean, CharSequence>> createObservable(Context context, JSONObject jsonObject){
        String gid = jsonObject.optString("gid");
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        // A missing operator yields an empty string, which is still sent to the cache lookup.
        String operator = jsonObject.optString("operator");
        return ContactCacheManagerProxy.getInstance().getDisplayNameValue(ContactCacheType.USER, operator)
                .map(new OperatorNameFunc(this, context));
    }
}
