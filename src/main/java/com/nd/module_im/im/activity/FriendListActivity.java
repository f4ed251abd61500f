/*
 * Shows the friend list page with no adapter set. An AdapterView with no adapter counts as empty,
 * so only the empty view set here is displayed.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.nd.module_im.R;

/**
 * 好友列表页 cmp://com.nd.social.im/friend_list. 本应用没有好友服务 (IM 的 FRIEND_URL 未接入), 列表为空.
 */
public class FriendListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_friend_list_activity);
        ListView listView = (ListView) findViewById(R.id.lv_friend_list);
        listView.setEmptyView(findViewById(R.id.tv_friend_list_empty));
    }
}
