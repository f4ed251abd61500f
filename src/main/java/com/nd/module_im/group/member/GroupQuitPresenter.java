/*
 * Builds the text for a quit-group system message straight from the JSON, with no contact-cache
 * lookup. The gid is read only from the nested info object, not from the top level, and the group
 * name falls back to the gid. A missing info object or gid returns null; otherwise Observable.just
 * emits one Pair of true and the formatted text.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.module_im.R;
import com.nd.module_im.common.BaseSysMsgContentPresenter;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONObject;

import rx.Observable;

public class GroupQuitPresenter extends BaseSysMsgContentPresenter {
    public GroupQuitPresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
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
        JSONObject infoObject = jsonObject.optJSONObject("info");
        if (infoObject == null)
            return null;
        // Only info.gid counts here; a top-level gid alone gives null.
        String gid = infoObject.optString("gid");
        if (TextUtils.isEmpty(gid))
            return null;
        String gname = infoObject.optString("gname");
        if (TextUtils.isEmpty(gname)) {
            gname = gid;
        }

        // The string is formatted eagerly while the observable is built, not at subscription, so
        // the Context is used right now.
        return Observable.just(
                Pair.create(true, context.getString(R.string.im_chat_group_quited, gname)));
    }
}
