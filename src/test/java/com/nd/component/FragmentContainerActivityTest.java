/*
 * Opens FragmentContainerActivity for page config "tab" and checks its bottom bar. The bar has two
 * tab views, and the event_send_new_tab_count event sets a badge on the first tab only. A
 * tag-change broadcast naming the self tab moves the selection back to the first tab. Each step
 * idles the main looper so that posted work has run before the asserts.
 */
package com.nd.component;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Fragment tab shell (START-21, route main_fragment): its bottom tab bar shows the tabs of page
 * config "tab" and the badge that the main component reports for a tab's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FragmentContainerActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
    }

    @Test
    public void bottomTabBarShowsTabsAndBadge() {
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("pageid", "tab");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout foot = (LinearLayout) activity.findViewById(R.id.main_foot_layout);
        // Page config "tab" yields two tabs; the label checked next belongs to the bar's second
        // child.
        assertEquals(2, foot.getChildCount());
        assertEquals("启动耗时", ((TextView) foot.getChildAt(1).findViewById(R.id.main_foot_text)).getText().toString());

        // The payload gives the count and turns the red message on; the badge shows the count as
        // text.
        MapScriptable count = new MapScriptable();
        count.put("new_tab_num", 4);
        count.put("show_red_msg", true);
        AppFactory.instance().triggerEvent(activity, "event_send_new_tab_count", count);
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) foot.getChildAt(0).findViewById(R.id.main_foot_count_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("4", badge.getText().toString());
        // The second tab gets no badge, so the count is shown on the first tab only.
        assertEquals(View.GONE, foot.getChildAt(1).findViewById(R.id.main_foot_count_msg).getVisibility());
    }

    // START-21: a tag reset that names the first tab selects it while another tab is shown
    @Test
    public void tagResetNamingFirstTabSelectsIt() throws Exception {
        Intent intent = new Intent(app, FragmentContainerActivity.class).putExtra("pageid", "tab");
        FragmentContainerActivity activity = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LinearLayout foot = (LinearLayout) activity.findViewById(R.id.main_foot_layout);
        // Clicking the second tab selects index 1, so the later reset has a selection to change.
        foot.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getSelectedIndex());

        // The self tab URI is sent URL-encoded in source_uri; matching it to the first tab brings
        // the selection back to index 0.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("reset.tag.when.change").putExtra("source_uri",
                URLEncoder.encode("cmp://com.nd.smartcan.appfactory.demo.main_component/main_self_tab", "utf-8")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, activity.getSelectedIndex());
    }
}
