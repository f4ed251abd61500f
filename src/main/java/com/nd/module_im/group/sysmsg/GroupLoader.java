/*
 * Reads the group id from a system message's JSON and looks that group up in the local MyGroups
 * cache.
 */
package com.nd.module_im.group.sysmsg;

import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;

import org.json.JSONObject;

import rx.functions.Func1;

// 由消息中的 gid 取本地群, 没有 gid 或本地没有该群时为 null
class GroupLoader implements Func1<JSONObject, Group> {
    final SingleMemberNamePresenter presenter;

    GroupLoader(SingleMemberNamePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Group call(JSONObject msg) {
        // optLong gives 0 when "gid" is missing or is not a number, so 0 means "no gid" and the
        // lookup is skipped.
        long gid = msg.optLong("gid");
        return gid == 0 ? null : MyGroups.INSTANCE.getLocalGroupByGid(gid);
    }
}
