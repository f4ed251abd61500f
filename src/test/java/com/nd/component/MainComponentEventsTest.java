/*
 * Drives the main component's event handlers through AppFactory.triggerEvent and checks what they
 * produce. It looks at two kinds of output: badge changes reported to a registered listener, and
 * local broadcasts caught by a receiver. Before each test, start() brings up a freshly started
 * platform. Each test idles the main looper before it asserts, because that is when the listener
 * and the receiver see the results.
 */
package com.nd.component;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.BadgetStatus;
import com.nd.smartcan.appfactory.component.IBadgetChangeExtendListener;
import com.nd.smartcan.appfactory.nativejs.util.MapScriptable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main component's event handlers, reached through the platform's event bus as the started
 * app registers them (START-19).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainComponentEventsTest {

    /**
     * Id under which the started app registers the main component; getComponent(ID) must return a
     * MainComponent, or the cast in the badge test fails.
     */
    private static final String ID = "com.nd.smartcan.appfactory.demo.main_component";

    /**
     * Application from StartedApp.start(); it is the context for triggering events and for the
     * local broadcast manager that listen() registers on.
     */
    private Application app;

    /**
     * Runs before each test, so each test begins with the platform started anew with the generated
     * config and component entries.
     */
    @Before
    public void start() throws Exception {
        app = StartedApp.start();
    }

    /**
     * Registers one receiver for all the given actions and returns the live list it appends to.
     * Each entry is the action, plus "|" and the source_uri extra when the intent has one; for
     * example, a tags broadcast with source_uri abc records "reset.tag.when.change|abc".
     */
    private List<String> listen(String... actions) {
        final List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction() + (intent.hasExtra("source_uri") ? "|" + intent.getStringExtra("source_uri") : ""));
            }
        }, filter);
        return received;
    }

    /**
     * Runs every task queued on the main looper; the assertions in this class only see broadcasts
     * and badge changes after this has run.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Two count events are sent: zero with no red message, then three with it. Only the second
     * yields a change, so the list holds exactly one entry, "main_self_tab 3 true", from the
     * three-argument onChange; a call to the two-argument form would add a "short ..." entry
     * instead and fail the equality.
     */
    @Test
    public void newTabCountShowsBadgeOnSelfTabOnlyWhenPositive() {
        MainComponent component = (MainComponent) AppFactory.instance().getComponent(ID);
        final List<String> changes = new ArrayList<>();
        // Registered under the key "not", yet the badge name it receives is main_self_tab, so the
        // reported name is not the key passed here.
        component.registerBadgetChange("not", new IBadgetChangeExtendListener() {
            @Override
            public void onChange(String badgetName, BadgetStatus status) {
                changes.add("short " + badgetName);
            }

            @Override
            public void onChange(String badgetName, BadgetStatus status, Map<String, Object> schemeInfo) {
                changes.add(badgetName + " " + status.getMessage() + " " + status.isVisible());
            }
        });

        // A zero count with show_red_msg false must produce no change at all, which the size check
        // of 1 below confirms.
        MapScriptable none = new MapScriptable();
        none.put("new_tab_num", 0);
        none.put("show_red_msg", false);
        AppFactory.instance().triggerEvent(app, "event_send_new_tab_count", none);
        MapScriptable three = new MapScriptable();
        three.put("new_tab_num", 3);
        three.put("show_red_msg", true);
        AppFactory.instance().triggerEvent(app, "event_send_new_tab_count", three);
        idle();

        assertEquals(1, changes.size());
        assertEquals("main_self_tab 3 true", changes.get(0));
    }

    /**
     * Logout must send three of the listened actions but not exit-application; the exit event and
     * the tags-modified event then add the remaining two.
     */
    @Test
    public void logoutExitAndTagChangeBroadcastToTheScreens() {
        List<String> received = listen(
                "com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY",
                "com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT",
                "finish all activity",
                "com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION",
                "reset.tag.when.change");

        // The check on exit-application below pins that logout alone does not send the
        // exit-application broadcast.
        AppFactory.instance().triggerEvent(app, "uc_on_logout", new MapScriptable());
        idle();
        assertTrue(received.contains("com.nd.smartcan.appfactory.intent.action.FINISH_MAINCONTAINERACTIVITY"));
        assertTrue(received.contains("com.nd.smartcan.appfactory.intent.action.ACTION_DOWNLOAD_EXIT"));
        assertTrue(received.contains("finish all activity"));
        assertFalse(received.contains("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION"));

        // Both events are fired before a single idle; the checks use contains, so the order in
        // which they are delivered does not matter.
        AppFactory.instance().triggerEvent(app, "event_exit_application", new MapScriptable());
        MapScriptable tags = new MapScriptable();
        tags.put("source_uri", "cmp%3A%2F%2Fx%2Fy");
        // The event name is a full cmp URI under the component id, and the source_uri is expected
        // back in the broadcast exactly as it was passed, still encoded.
        AppFactory.instance().triggerEvent(app,
                "cmp://com.nd.smartcan.appfactory.demo.main_component/tags_is_modified", tags);
        idle();
        assertTrue(received.contains("com.nd.smartcan.appfactory.intent.action.ACTION_EXIT_APPLICATION"));
        assertTrue(received.contains("reset.tag.when.change|cmp%3A%2F%2Fx%2Fy"));
    }
}
