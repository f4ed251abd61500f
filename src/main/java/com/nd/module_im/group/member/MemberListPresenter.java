/*
 * Builds text for a system message that lists group members. It requires a top-level gid,
 * returning null when it is empty; unlike the member-added path there is no fallback to an info
 * object. Member ids are parsed from "members", their display names are looked up in the user
 * contact cache and mapped through MemberListNamesFunc, and that stream is combined with the
 * operator's display name through MemberListFunc. joinNames and allSucceeded are public helpers
 * that the combining code can call back into.
 */
package com.nd.module_im.group.member;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.common.BaseSysMsgContentPresenter;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MemberListPresenter extends BaseSysMsgContentPresenter {
    public MemberListPresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
        super(context, iMessage, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getContentObservable() {
        return createObservable(mContext, mJson);
    }

    private Observable<Pair<Boolean, CharSequence>> createObservable(Context context, JSONObject jsonObject) {
        // Only the top-level gid is checked, and it only gates whether an observable is built.
        String gid = jsonObject.optString("gid");
        if (TextUtils.isEmpty(gid)) {
            return null;
        }
        ArrayList<String> members = parseMembers(jsonObject);
        String operator = jsonObject.optString("operator");
        ContactCacheManagerProxy.getInstance().getCache(ContactCacheType.USER);
        // The member ids go to the cache as an array sized to the parsed list; an empty list
        // requests no names.
        Observable<List<DisplayResult>> criteria = ContactCacheManagerProxy.getInstance().getDisplayNames(ContactCacheType.USER, members.toArray(new String[members.size()]))
                .map(new MemberListNamesFunc(this));
        // combineLatest waits until both the member stream and the operator stream have emitted,
        // then re-emits on each later update.
        return Observable.combineLatest(criteria, ContactCacheManagerProxy.getInstance().getDisplayNameValue(ContactCacheType.USER, operator),
                new MemberListFunc(this, context));
    }

    /**
     * A missing or non-array "members" makes getJSONArray throw; the exception is printed and an
     * empty list is returned. Elements are stringified with String.valueOf, so numeric ids turn
     * into their decimal text.
     */
    private ArrayList<String> parseMembers(JSONObject jsonObject) {
        ArrayList<String> members = new ArrayList<>();
        try {
            JSONArray membersAry = jsonObject.getJSONArray("members");
            if (membersAry != null && membersAry.length() > 0) {
                for (int i = 0; i < membersAry.length(); i++) {
                    members.add(String.valueOf(membersAry.get(i)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return members;
    }

    /**
     * Joins names with a bare comma and no trailing separator; for example ["Ann","Bob"] gives
     * "Ann,Bob", and an empty list gives an empty builder.
     */
    public CharSequence joinNames(List<DisplayResult> results) {
        StringBuilder stringBuilder = new StringBuilder();

        int size = results.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(results.get(i).second);
            if (i != size - 1)
                stringBuilder.append(",");
        }
        return stringBuilder;
    }

    /**
     * Returns false at the first failed lookup; an empty list returns true.
     */
    public boolean allSucceeded(List<DisplayResult> results) {
        int size = results.size();
        for (int i = 0; i < size; i++) {
            if (!results.get(i).first)
                return false;
        }
        return true;
    }
}
