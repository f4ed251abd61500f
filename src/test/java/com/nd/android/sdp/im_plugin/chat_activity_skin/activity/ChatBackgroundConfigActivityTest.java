/*
 * Saves chat background switches for one user id, loads a second id to check that it still has the
 * default, then loads the first id again. It then opens ChatBackgroundConfigActivity and checks
 * that its three switches show the values loaded last. The manager is a singleton that holds the
 * loaded config, so tearDown resets it.
 */
package com.nd.android.sdp.im_plugin.chat_activity_skin.activity;

import android.app.Application;

import com.nd.android.sdp.im_plugin.chat_activity_skin.ChatBackgroundManager;
import com.nd.android.sdp.im_plugin.chat_activity_skin.R;
import com.nd.android.sdp.im_plugin.chat_activity_skin.view.ExtendSwitchCompat;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * LES-17: each user's background switches are saved and loaded back, and the settings screen
 * shows the loaded values.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatBackgroundConfigActivityTest {

    @After
    public void tearDown() {
        ChatBackgroundManager.INSTANCE.resetConfig();
    }

    // LES-17: chat background switches saved per user
    @Test
    public void savedSwitchesAreLoadedPerUserAndShown() {
        Application app = RuntimeEnvironment.getApplication();
        ChatBackgroundManager.INSTANCE.saveHolidaySet(app, "1001", false);
        ChatBackgroundManager.INSTANCE.saveFriendSet(app, "1001", false);

        ChatBackgroundManager.INSTANCE.loadConfig(app, "1002");
        // User 1002 has nothing saved, so its holiday switch reads true, the value the manager
        // falls back to.
        assertTrue(ChatBackgroundManager.INSTANCE.getConfig().isHolidySet());

        ChatBackgroundManager.INSTANCE.loadConfig(app, "1001");
        // The activity shows the config loaded last, so the 1001 load must come before setup().
        ChatBackgroundConfigActivity activity = Robolectric.buildActivity(ChatBackgroundConfigActivity.class).setup().get();
        // The birthday switch was never saved for 1001 and keeps its default on.
        assertTrue(((ExtendSwitchCompat) activity.findViewById(R.id.sc_birth_set)).isChecked());
        assertFalse(((ExtendSwitchCompat) activity.findViewById(R.id.sc_holiday_set)).isChecked());
        assertFalse(((ExtendSwitchCompat) activity.findViewById(R.id.sc_friend_set)).isChecked());
    }
}
