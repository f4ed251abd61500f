/*
 * Answers group questions from MyGroups' locally held groups: whether a gid is a
 * burn-after-reading group, the flag text shown before such a group's name, and the department
 * groups with a membership check over them. Nothing is cached here; each call reads the local
 * groups again.
 */
package com.nd.module_im.group.burn;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.core.IMSDKGlobalVariable;
import nd.sdp.android.im.core.utils.StringUtils;
import nd.sdp.android.im.sdk.group.Group;
import nd.sdp.android.im.sdk.group.MyGroups;
import nd.sdp.android.im.sdk.group.enumConst.GroupMsgPolicy;
import nd.sdp.android.im.sdk.group.enumConst.GroupTag;
import rx.Observable;
import rx.functions.Func0;

/**
 * 阅后即焚群的判断: a group whose message policy is Burn.
 */
public final class GroupMessageChecker {
    private GroupMessageChecker() {
    }

    public static boolean isBurnGroup(long gid) {
        Group group = MyGroups.getInstance().getLocalGroupByGid(gid);
        // A gid with no local group gives false, so unknown groups show as ordinary groups.
        return group != null && group.getMsgPolicy() == GroupMsgPolicy.Burn;
    }

    /** The flag put before a burn group's name; empty for other groups. */
    public static CharSequence getBurnFlag(String gid) {
        // The flag text comes from resources through the IM SDK's global context, so no caller
        // Context is needed.
        return isBurnGroup(StringUtils.getLong(gid))
                ? IMSDKGlobalVariable.getContext().getString(R.string.im_chat_burn_group_flag) : "";
    }

    /** The community's groups: the user's department groups. */
    public static Observable<List<Group>> getGroupList() {
        // defer runs the scan on each subscription, so every subscriber gets the local groups as
        // they are then, not as they were when getGroupList was called.
        return Observable.defer(new Func0<Observable<List<Group>>>() {
            @Override
            public Observable<List<Group>> call() {
                List<Group> groups = new ArrayList<>();
                for (Group group : MyGroups.getInstance().getLocalGroups()) {
                    // getTag returns an int, so it is compared with DEPARTMENT's int value rather
                    // than the enum itself.
                    if (group.getTag() == GroupTag.DEPARTMENT.getValue()) {
                        groups.add(group);
                    }
                }
                return Observable.just(groups);
            }
        });
    }

    /**
     * Linear scan by gid: an empty list gives false, and the first match returns true, so
     * duplicate entries are harmless.
     */
    public static boolean isInGroupList(long gid, List<Group> groups) {
        for (Group group : groups) {
            if (group.getGid() == gid) {
                return true;
            }
        }
        return false;
    }
}
