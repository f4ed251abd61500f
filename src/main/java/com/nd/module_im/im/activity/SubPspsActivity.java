/*
 * Lists the conversations of subscribed accounts as plain text rows, showing each chatter URI. The
 * ListView is built in code with no layout file. start opens the page from any context.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nd.module_im.R;
import com.nd.module_im.im.util.ConversationUtils;

import java.util.ArrayList;
import java.util.List;

import nd.sdp.android.im.sdk.im.conversation.IConversation;

/**
 * 订阅号: the conversations of the subscribed accounts, folded into one row of the chat list.
 */
public class SubPspsActivity extends Activity {

    /** Opens the page. */
    public static void start(Context context) {
        Intent intent = new Intent(context, SubPspsActivity.class);
        // A context that is not an activity has no task to join, so Android requires
        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.im_chat_sub_psp_group);
        // The list view itself becomes the content view.
        ListView listView = new ListView(this);
        List<String> rows = new ArrayList<>();
        for (IConversation conversation : ConversationUtils.getAllSubPspRecentConversation()) {
            // Rows show the raw chatter URI, with no name lookup.
            rows.add(conversation.getChatterURI());
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        setContentView(listView);
    }
}
