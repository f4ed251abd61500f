/*
 * Looks up one of the user's groups by numeric gid among the groups the IM SDK holds locally,
 * through _IMManager.
 */
package com.nd.module_im.common.utils;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

/**
 * IM SDK 中的联系人: 用户所在的群.
 */
public final class ContactSdkUtil {
    private ContactSdkUtil() {
    }

    /** 本地的群, 没有时为 null */
    public static Group getGroupByGid(long gid) {
        return _IMManager.instance.getMyGroups().getLocalGroupByGid(gid);
    }
}
