package com.nd.component;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tab shell (START-21): the tabs of page config "tab", the first tab's screen embedded, the login
 * gate on a tab that needs a signed-in user, and a badge that the main component reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = ShadowSdkSandboxActivityAuthority.class)
public class MainContainerActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
    }

    @Test
    public void tabsFromPageConfigWithLoginGateAndBadge() {
        Intent intent = new Intent(app, MainContainerActivity.class)
                .putExtra("pageid", "tab")
                .putExtra("key_maincomponent_id", "com.nd.smartcan.appfactory.demo.main_component");
        MainContainerActivity activity = Robolectric.buildActivity(MainContainerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout foot = (LinearLayout) activity.findViewById(R.id.main_foot_layout);
        assertEquals(2, foot.getChildCount());
        assertEquals("我的", ((TextView) foot.getChildAt(0).findViewById(R.id.main_foot_text)).getText().toString());
        assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof MainSelfTabActivity);

        // the benchmark tab needs a signed-in user: the tap asks for login and the shown tab stays
        foot.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getLocalActivityManager().getCurrentActivity() instanceof MainSelfTabActivity);

        MapScriptable count = new MapScriptable();
        count.put("new_tab_num", 2);
        count.put("show_red_msg", true);
        AppFactory.instance().triggerEvent(activity, "event_send_new_tab_count", count);
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) foot.getChildAt(0).findViewById(R.id.main_foot_count_msg);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
    }
}
