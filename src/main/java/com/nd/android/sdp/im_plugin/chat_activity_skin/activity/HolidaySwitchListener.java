/*
 * Persists the holiday background switch whenever the user toggles it on the config screen.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.activity;

import android.widget.CompoundButton;

import com.nd.android.sdp.im_plugin.chat_activity_skin.ChatBackgroundManager;
import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.accountclient.UCManager;

class HolidaySwitchListener implements CompoundButton.OnCheckedChangeListener {
    final ChatBackgroundConfigActivity activity;

    HolidaySwitchListener(ChatBackgroundConfigActivity activity) {
        this.activity = activity;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // The current user's id is read at each toggle, so the flag is stored under whoever is
        // signed in at that moment.
        String uid = UCManager.getInstance().getCurrentUser().getUser().getUid() + "";
        // The activity serves as the Context for the preference write.
        ChatBackgroundManager.INSTANCE.saveHolidaySet(activity, uid, isChecked);
    }
}
