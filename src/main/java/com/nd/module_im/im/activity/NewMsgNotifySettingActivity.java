/*
 * Two checkboxes mirror the new-message reminder and vibrate modes held in the SessionSettings
 * singleton. Each toggle writes back at once, so there is no save step.
 */
package com.nd.module_im.im.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.nd.module_im.R;
import com.nd.module_im.common.singleton.SessionSettings;

/**
 * 新消息通知设置页 cmp://com.nd.social.im/new_msg_notify_setting: 是否提醒新消息, 提醒时是否振动.
 */
public class NewMsgNotifySettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_new_msg_notify_setting_activity);
        CompoundButton remind = (CompoundButton) findViewById(R.id.cb_new_msg_remind);
        CompoundButton vibrate = (CompoundButton) findViewById(R.id.cb_new_msg_vibrate);
        final SessionSettings settings = SessionSettings.getInstance();
        // The checked state is set before the listeners are attached. This way the initial
        // setChecked calls do not write back the values that were just read.
        remind.setChecked(settings.getSessionMode() == SessionSettings.SESSION_MODE_ON);
        // Any stored mode other than VIBRATE_MODE_ON shows as unchecked.
        vibrate.setChecked(settings.getVibrateMode() == SessionSettings.VIBRATE_MODE_ON);
        remind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The boolean is mapped onto the two mode constants. A stored value other than ON
                // or OFF is replaced with one of them at the first toggle.
                settings.setSessionMode(isChecked ? SessionSettings.SESSION_MODE_ON : SessionSettings.SESSION_MODE_OFF);
            }
        });
        vibrate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.setVibrateMode(isChecked ? SessionSettings.VIBRATE_MODE_ON : SessionSettings.VIBRATE_MODE_OFF);
            }
        });
    }
}
