/*
 * Produces the text for a group-info system message by looking up the operator's display name in
 * the user contact cache and mapping it, together with the group id and name, through
 * GroupInfoFunc. The gid comes from the top-level JSON, falling back to the nested info object,
 * and the group name falls back to the gid. When info is missing or no gid can be found,
 * createObservable returns null rather than an observable, so callers of getContentObservable must
 * handle null.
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

/**
 *  系统消息
 */
public class GroupInfoPresenter extends BaseSysMsgContentPresenter {
    public GroupInfoPresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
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
        JSONObject infoObject = jsonObject.optJSONObject("info");
        // This check runs before the gid fallback, so a payload with a top-level gid but no info
        // object still yields null.
        if (infoObject == null)
            return null;
        if (TextUtils.isEmpty(gid)) {
            gid = infoObject.optString("gid");
        }
        if (TextUtils.isEmpty(gid))
            return null;
        // optString gives an empty string for a missing key, so info {"gid":"g1"} with no gname
        // yields the name "g1".
        String gname = infoObject.optString("gname");
        if (TextUtils.isEmpty(gname)) {
            gname = gid;
        }
        // A missing operator becomes an empty string, which is still passed to the cache lookup.
        String operator = jsonObject.optString("operator");
        return ContactCacheManagerProxy.getInstance().getDisplayNameValue(ContactCacheType.USER, operator)
                .map(new GroupInfoFunc(this, gid, context, gname));
    }
}
