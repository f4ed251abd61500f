/*
 * Checks the discovery tab of the home screen: its default entries and the pages they open, the
 * switches read from the online_config preferences, and the unread badge. Each test starts
 * StartedApp in setUp and may write preference values with onlineConfig. It then builds
 * HomeActivty with startHome, which idles the main looper so posted setup work has run before
 * anything is read. Pages opened by clicks are checked through the intents Robolectric records,
 * not by building them.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.hy.android.hermes.assist.view.adactivty.AdvertisementActivity;
import com.nd.component.StartedApp;
import com.nd.up91.p18.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DiscoveryFragmentTest {

    /** The app's start behind the certificate check, which starts component bk101. */
    @Before
    public void setUp() throws Exception {
        StartedApp.start();
    }

    /**
     * Writes one key into the online_config preferences with commit, which writes synchronously,
     * so the value is in place before startHome builds the screen.
     */
    private static void onlineConfig(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("online_config", Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }

    private static HomeActivty startHome() {
        HomeActivty activity = Robolectric.buildActivity(HomeActivty.class).setup().get();
        // Runs the main-looper work the home screen posted while it was being set up.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    // EDU-23: discovery tab entries
    @Test
    public void homeShowsTheDiscoveryTabAndItsEntriesOpenTheirPages() {
        HomeActivty activity = startHome();

        // With no tab chosen, the discovery fragment fills fl_home_content and sets the header
        // title.
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);
        assertTrue(tab instanceof DiscoveryFragment);
        assertEquals(activity.getString(R.string.text_discovery),
                ((TextView) activity.findViewById(R.id.tv_header_title)).getText().toString());
        // The default state is no back button, the counsel entry visible, no online entry without
        // config, and no badge.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_back).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_counsel).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_online_entry).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_no_read_msg_count).getVisibility());

        // More opens AdvertisementActivity with a url and is_share_all; the getter's default is
        // false, so the check needs the extra present and true.
        activity.findViewById(R.id.rl_more).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("http://www.study-site.example/", more.getStringExtra("url"));
        assertTrue(more.getBooleanExtra("is_share_all", false));

        // Recharge hands an https charge page to ACTION_VIEW.
        activity.findViewById(R.id.tv_recharge).performClick();
        Intent recharge = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, recharge.getAction());
        assertTrue(recharge.getDataString().startsWith("https://charge.example/"));
    }

    // EDU-23: online config switches the counsel and online entries
    @Test
    public void onlineConfigHidesCounselAndShowsTheOnlineEntry() {
        // Setting MineCounsel to off hides the counsel entry.
        onlineConfig("MineCounsel", "off");
        // An entry with title, des and link turns the online row on. Its title becomes the row
        // text, and both title and link go into the opened page's extras.
        onlineConfig("OnlineEntry", "{\"title\":\"Live class\",\"des\":\"Tonight 8 pm\",\"link\":\"http://live.example/room\"}");
        HomeActivty activity = startHome();

        assertEquals(View.GONE, activity.findViewById(R.id.tv_counsel).getVisibility());
        View entry = activity.findViewById(R.id.rl_online_entry);
        assertEquals(View.VISIBLE, entry.getVisibility());
        assertEquals("Live class", ((TextView) activity.findViewById(R.id.tv_online_title)).getText().toString());

        entry.performClick();
        Intent ad = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("Live class", ad.getStringExtra("title"));
        assertEquals("http://live.example/room", ad.getStringExtra("url"));
        // Here the getter's default is true, so the check holds only when is_share_all is present
        // and false.
        assertFalse(ad.getBooleanExtra("is_share_all", true));
    }

    // EDU-23: unread badge
    @Test
    public void unreadCountOfHomeShowsOnTheBadgeWhenTheTabResumes() {
        HomeActivty activity = startHome();
        DiscoveryFragment tab = (DiscoveryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_home_content);

        // unreadMsgCount is a field on the home activity; refreshUnreadMsg copies it into the
        // badge and shows the badge.
        activity.unreadMsgCount = "3";
        tab.refreshUnreadMsg();
        TextView badge = (TextView) activity.findViewById(R.id.tv_no_read_msg_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());

        // Clearing the count must hide the badge again.
        activity.unreadMsgCount = "";
        tab.refreshUnreadMsg();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
