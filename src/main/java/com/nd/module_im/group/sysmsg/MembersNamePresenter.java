/*
 * Builds display text for a group system message that names members. It reads gid and the members
 * array from the message JSON, asks the contact cache for user display names, then maps the result
 * through PairContactExtractor and MembersNameMapper. Only a non-empty gid with exactly one member
 * triggers a lookup. Any other member count yields a single null item, and an empty gid returns a
 * null Observable. joinNames is the comma-join helper for display results.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.IMGlobalVariable;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.module_im.sysmsg.BaseSysMsgSupplier;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class MembersNamePresenter extends BaseSysMsgSupplier
{
    public MembersNamePresenter(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view)
    {
        super(context, sysMsg, view);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Observable<Pair<Boolean, CharSequence>> getDisplayContent()
    {
        return resolveNames(mContext, mMsgJson);
    }

    private Observable<Pair<Boolean, CharSequence>> resolveNames(Context context, JSONObject msg)
    {
        String gid = msg.optString("gid");
        if (!TextUtils.isEmpty(gid))
        {
            final ArrayList<String> uris = parseMembers(msg);
            int memberSize = uris.size();
            // This is an exact, case-sensitive match against the current user URI, passed on to
            // the mapper.
            final boolean hasSelf = uris.contains(IMGlobalVariable.getCurrentUri());
            // For members ["u1"] the cache is queried for u1 alone; zero or two or more members
            // skip the lookup.
            if (memberSize == 1)
            {
                return ContactCacheManagerProxy.getInstance().getDisplayNames(
                    ContactCacheType.USER, uris.toArray(new String[uris.size()]))
                    .map(new PairContactExtractor(this))
                    .map(new MembersNameMapper(this, hasSelf, context));
            }
            return Observable.just((Pair<Boolean, CharSequence>) null);
        }
        return null;
    }

    private ArrayList<String> parseMembers(JSONObject msg)
    {
        ArrayList<String> members = new ArrayList();
        try
        {
            // A missing or non-array members field throws here and is caught, leaving the list
            // empty; elements are stringified, so 42 becomes "42".
            JSONArray memberArray = msg.getJSONArray("members");
            if ((memberArray != null) && (memberArray.length() > 0)) {
                for (int i = 0; i < memberArray.length(); i++) {
                    members.add(String.valueOf(memberArray.get(i)));
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return members;
    }

    public CharSequence joinNames(List<DisplayResult> result)
    {
        StringBuilder stringBuilder = new StringBuilder();
        int size = result.size();
        // A bare comma follows every entry but the last: [Ann, Bob] gives "Ann,Bob", and an empty
        // list gives an empty builder.
        for (int j = 0; j < size; j++)
        {
            DisplayResult displayResult = result.get(j);
            stringBuilder.append(displayResult.second);
            if (j != size - 1) {
                stringBuilder.append(",");
            }
        }
        return stringBuilder;
    }
}
