/*
 * Shows the name and id of a locally cached group, given by a gid string extra. The page closes if
 * the id cannot be parsed or the group is not in the local cache.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.nd.module_im.R;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

/**
 * 群详情 (群设置) 页 cmp://com.nd.social.im/group_detail: 参数 gid; 显示群名和群号. 群已不在时关闭.
 */
public class GroupDetailActivity extends Activity {
    public static final String PARAM_GID = "gid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_group_detail_activity);
        Group group = null;
        try {
            // Long.parseLong throws NumberFormatException both for a missing extra (null) and for
            // text such as "abc". Either case leaves group null.
            group = _IMManager.instance.getMyGroups().getLocalGroupByGid(Long.parseLong(getIntent().getStringExtra(PARAM_GID)));
        } catch (NumberFormatException e) {
            group = null;
        }
        // finish comes before any view is filled, so the page never shows without a group.
        if (group == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_group_name)).setText(group.getGroupName());
        ((TextView) findViewById(R.id.tv_group_id)).setText(String.valueOf(group.getGid()));
    }
}
