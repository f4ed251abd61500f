/*
 * Builds display text for a group role-change message. getDisplayContent wraps the message JSON in
 * an Observable, maps it through GroupLoader, and flatMaps the result through GroupRoleResolver.
 * When role_id is 1, the resolver calls back into resolveFirstMemberName, which looks up the first
 * member's display name in the contact cache. That name goes to the mapping steps with a flag for
 * whether the member is the current user.
 */
package com.nd.module_im.group.sysmsg;

import android.content.Context;
import android.support.v4.util.Pair;

import com.nd.im.contactscache.ContactCacheType;
import com.nd.im.contactscache.DisplayResult;
import com.nd.module_im.contactCache.ContactCacheManagerProxy;
import com.nd.module_im.im.widget.chat_listitem.item_presenter.impl.sysMsg.BaseSysMsgItemPresenter;
import com.nd.module_im.sysmsg.BaseSysMsgSupplier;
import com.nd.sdp.imapp.fix.Hack;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.im.messageImpl.SystemMessageImpl;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;

public class SingleMemberNamePresenter extends BaseSysMsgSupplier
{
    public SingleMemberNamePresenter(Context context, SystemMessageImpl sysMsg, BaseSysMsgItemPresenter.View view)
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
        // The message is passed to the resolver's constructor as well, because the map step
        // replaces it in the stream with the value the resolver casts to Group.
        return Observable.just(msg)
                .map(new GroupLoader(this))
                .flatMap(new GroupRoleResolver(this, msg, context));
    }

    final Observable<Pair<Boolean, CharSequence>> resolveFirstMemberName(Context context, JSONObject msg)
    {
        JSONArray jsonArray = msg.optJSONArray("members");
        // An absent or empty members array, or an unreadable first entry, returns null instead of
        // an Observable.
        if (jsonArray != null && jsonArray.length() > 0)
        {
            String uri;
            try
            {
                uri = jsonArray.getString(0);
            }
            catch (Exception e)
            {
                return null;
            }
            List<String> uris = new ArrayList();
            uris.add(uri);
            // Ignores case, so "User1" matches a current URI of "user1".
            final boolean self = uri.equalsIgnoreCase(IMSDKGlobalVariable.getCurrentUri());
            return ContactCacheManagerProxy.getInstance()
                    .getDisplayNames(ContactCacheType.USER, uris.toArray(new String[uris.size()]))
                    .map(new FirstMemberContactExtractor(this))
                    .map(new FirstMemberNameMapper(this, self, context));
        }
        return null;
    }

    /**
     * Comma join with no spaces: [Ann, Bob] gives "Ann,Bob".
     */
    public CharSequence joinNames(List<DisplayResult> list)
    {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, size = list.size(); i < size; i++)
        {
            final DisplayResult result = list.get(i);
            sb.append(result.second);
            if (i != size - 1)
            {
                sb.append(",");
            }
        }
        return sb;
    }

}
