/*
 * Shows the chat background settings screen. Three switches start from ChatBackgroundManager's
 * current config, and each is wired to a listener that saves its flag for the signed-in user. The
 * toolbar's up arrow acts as back.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.nd.android.sdp.im_plugin.chat_activity_skin.ChatBackgroundManager;
import com.nd.android.sdp.im_plugin.chat_activity_skin.R;
import com.nd.android.sdp.im_plugin.chat_activity_skin.view.ExtendSwitchCompat;
import com.nd.android.sdp.im_plugin_sdk.chat_activity_skin_plugin.ChatBackgroundConfig;
import com.nd.sdp.android.common.res.CommonBaseCompatActivity;
import com.nd.sdp.imapp.fix.Hack;

/**
 * Description : 聊天界面背景配置页面
 */
public class ChatBackgroundConfigActivity extends CommonBaseCompatActivity {

    public ChatBackgroundConfigActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_chat_activity_background_config);
        // Views are looked up in initView, so it must run after setContentView inflates the
        // layout.
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow reports android.R.id.home once setDisplayHomeAsUpEnabled is on,
        // and it is handled as a back press.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the up arrow and title options are set only when
        // the bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        toolbar.setTitle(R.string.chat_chat_background);

        // A copy, read once. The switches below start from it, and later changes go through the
        // listeners, not this object.
        ChatBackgroundConfig config = ChatBackgroundManager.INSTANCE.getConfig();

        ExtendSwitchCompat scBirth = (ExtendSwitchCompat) findViewById(R.id.sc_birth_set);
        scBirth.setCheckedFromCode(config.isBirthSet());
        // The listener is attached after the initial state is set, so showing the stored value
        // does not trigger a save.
        scBirth.setOnCheckedChangeListener(new BirthSwitchListener(this));

        ExtendSwitchCompat scHoliday = (ExtendSwitchCompat) findViewById(R.id.sc_holiday_set);
        scHoliday.setCheckedFromCode(config.isHolidySet());
        scHoliday.setOnCheckedChangeListener(new HolidaySwitchListener(this));

        ExtendSwitchCompat scFriend = (ExtendSwitchCompat) findViewById(R.id.sc_friend_set);
        scFriend.setCheckedFromCode(config.isFriendSet());
        scFriend.setOnCheckedChangeListener(new FriendSwitchListener(this));
    }

    /**
     * Convenience launcher; the screen needs no extras.
     */
    public static void start(Context context){
        context.startActivity(new Intent(context, ChatBackgroundConfigActivity.class));
    }
}
