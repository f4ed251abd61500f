/*
 * Calls goPage on the main component with cmp page URIs and reads which activity the shadow
 * application was asked to start. Every goPage is followed at once by a read of the next started
 * intent, which removes it. That keeps each read paired with the call just before it.
 */
package com.nd.component;

import android.app.Application;
import android.content.Intent;

import com.nd.component.Setting.SettingActivity;
import com.nd.smartcan.appfactory.AppFactory;
import com.nd.smartcan.appfactory.component.ComponentBase;
import com.nd.smartcan.appfactory.vm.PageUri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main component's page routing (START-24, and the container routes of START-21): a pageid
 * seen first opens the main container, any other pageid its sub container.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MainComponentPagesTest {

    private Application app;

    @Before
    public void start() throws Exception {
        app = StartedApp.start();
    }

    /**
     * Takes the oldest started intent and returns its target class name, or null when nothing was
     * started, so an unrouted page fails the equality instead of throwing.
     */
    private String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void componentPagesOpenTheirScreens() {
        ComponentBase main = AppFactory.instance().getComponent("com.nd.smartcan.appfactory.demo.main_component");
        main.goPage(app, new PageUri("cmp://com.nd.smartcan.appfactory.demo.main_component/setting"));
        assertEquals(SettingActivity.class.getName(), next());
        // The source_uri query parameter is expected to reach the started screen as an intent
        // extra of the same name.
        main.goPage(app, new PageUri("cmp://com.nd.smartcan.appfactory.demo.main_component/set_tab?source_uri=abc"));
        Intent setTab = shadowOf(app).getNextStartedActivity();
        assertEquals(DragGridViewActivity.class.getName(), setTab.getComponent().getClassName());
        assertEquals("abc", setTab.getStringExtra("source_uri"));
        // pageid "tab" routes to the main container and is passed on as the pageid extra; pageid
        // "other" below goes to the sub container instead.
        main.goPage(app, new PageUri("cmp://com.nd.smartcan.appfactory.demo.main_component/main?pageid=tab"));
        Intent tab = shadowOf(app).getNextStartedActivity();
        assertEquals(MainContainerActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("tab", tab.getStringExtra("pageid"));
        main.goPage(app, new PageUri("cmp://com.nd.smartcan.appfactory.demo.main_component/main?pageid=other"));
        assertEquals(SubMainContainerActivity.class.getName(), next());
    }
}
