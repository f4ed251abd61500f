/*
 * Passes a notification tap on to an address with no screen of its own. It reads the url extra,
 * hands it to the page router if present, and finishes immediately. The conversation id is put in
 * the intent, but onCreate does not read it.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.smartcan.appfactory.AppFactory;

/**
 * 应用代理会话的通知点开后, 转到代理用户给出的地址(页面 uri 或网址); 没有地址时什么也不开.
 */
public class SwitchAgentUserUrlActivity extends Activity {
    static final String EXTRA_CONVERSATION_ID = "conversation_id";
    static final String EXTRA_URL = "url";

    /**
     * Both extras are stored as given. A null url simply makes onCreate open nothing.
     */
    public static Intent createIntent(Context context, String conversationId, String url) {
        Intent intent = new Intent(context, SwitchAgentUserUrlActivity.class);
        intent.putExtra(EXTRA_CONVERSATION_ID, conversationId);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            AppFactory.instance().goPage(this, url);
        }
        // finish runs whether or not a page was opened, so this activity never stays on the back
        // stack.
        finish();
    }
}
