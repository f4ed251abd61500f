/*
 * Lists the user's locally cached groups by name and opens a group chat when one is tapped.
 * mGroups and names are filled in the same loop, so a list position indexes both.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.module_im.R;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk._IMManager;
import nd.sdp.android.im.sdk.group.Group;

/**
 * 通讯录页 cmp://com.nd.social.im/contact: 列出用户所在的群, 点一个打开群聊.
 */
public class ContactActivity extends Activity {
    private final List<Group> mGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_contact_activity);
        List<String> names = new ArrayList<>();
        // The list is read once, in onCreate. Later changes to the groups do not show until the
        // page is created again.
        mGroups.addAll(_IMManager.instance.getMyGroups().getLocalGroups());
        for (Group group : mGroups) {
            names.add(group.getGroupName());
        }
        ListView listView = (ListView) findViewById(R.id.lv_contact);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The gid is sent as a string because ChatActivity reads PARAM_GID with
                // getStringExtra.
                startActivity(new Intent(ContactActivity.this, ChatActivity.class)
                        .putExtra(ChatActivity.PARAM_GID, String.valueOf(mGroups.get(position).getGid())));
            }
        });
    }
}
