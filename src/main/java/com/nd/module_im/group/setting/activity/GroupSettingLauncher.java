/*
 * Opens a group's detail page through the app factory's page router, putting the numeric group id
 * into the page uri's gid query parameter.
 */
package com.nd.module_im.group.setting.activity;

import android.app.Activity;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * 打开群的设置页 (群详情页 cmp://com.nd.social.im/group_detail).
 */
public final class GroupSettingLauncher {
    private GroupSettingLauncher() {
    }

    public static void start(Activity activity, long gid) {
        AppFactory.instance().goPage(activity, "cmp://com.nd.social.im/group_detail?gid=" + gid);
    }
}
