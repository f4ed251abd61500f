/*
 * Builds the member-added system message text. createObservable finds the gid (top level first,
 * then info), reads type and operator, and parses the member ids. It then asks the user contact
 * cache for every member's display name, mapped through MemberAddedNamesFunc, and for the
 * operator's name, and joins the two streams with MemberAddedFunc. joinNames and allSucceeded are
 * public because MemberAddedFunc calls back into them. A missing gid returns null instead of an
 * observable.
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

public class MemberAddedPresenter extends BaseSysMsgContentPresenter {
    public MemberAddedPresenter(Context context, SystemMessageImpl iMessage, BaseSysMsgItemPresenter.View view) {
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
            JSONObject infoObject = jsonObject.optJSONObject("info");
            if (infoObject != null) {
                gid = infoObject.optString("gid");
            }
        }
        // The gid only decides whether an observable is built; it is not passed to either lookup.
        if (TextUtils.isEmpty(gid))
            return null;
        // optInt gives 0 for a missing type, which MemberAddedFunc handles like any non-1 value,
        // using the plain template.
        int type = jsonObject.optInt("type");
        String operator = jsonObject.optString("operator");
        ArrayList<String> members = parseMembers(jsonObject);
        // An empty member list requests zero names, and the text then depends on what that lookup
        // emits.
        Observable<List<DisplayResult>> memberNames = ContactCacheManagerProxy.getInstance().getDisplayNames(ContactCacheType.USER, members.toArray(new String[members.size()]))
                .map(new MemberAddedNamesFunc(this));
        // combineLatest emits nothing until both sources have emitted at least once, then emits
        // again on each later emission from either.
        return Observable.combineLatest(memberNames, ContactCacheManagerProxy.getInstance().getDisplayNameValue(ContactCacheType.USER, operator),
                new MemberAddedFunc(this, jsonObject, type, operator, context));
    }


    /**
     * getJSONArray throws JSONException when "members" is missing or not an array; the exception
     * is printed and an empty list is returned. Each element goes through String.valueOf, so a
     * numeric id 123 becomes "123".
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
     * Names are joined with a bare comma, so ["Ann","Bob","Cy"] gives "Ann,Bob,Cy" and an empty
     * list gives an empty builder. The StringBuilder itself is returned as the CharSequence.
     */
    public CharSequence joinNames(List<DisplayResult> results){
        StringBuilder stringBuilder = new StringBuilder();

        int size = results.size();
        for (int i = 0; i < size; i++) {
            stringBuilder.append(results.get(i).second);
            if (i!=size-1)
                stringBuilder.append(",");
        }
        return stringBuilder;
    }

    /**
     * Stops at the first failed lookup; an empty list counts as all succeeded.
     */
    public boolean allSucceeded(List<DisplayResult> results){
        int size = results.size();
        for (int i = 0; i < size; i++) {
            if (!results.get(i).first)
                return false;
        }
        return true;
    }




}
