/*
 * Checks that the live tab, placed in the home screen's content area, hosts the classroom home as
 * a child fragment that lists the live sessions to come. setUp starts the app, installs the lesson
 * routes and keeps them, then marks the network as connected Wi-Fi. The test adds one live
 * schedule, swaps a LiveFragment into the home content, and waits for the child page and its
 * one-row session list.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.course.classroom.LessonListFragment;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.up91.p18.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live tab, shown on the home screen: it hosts the classroom home with the live sessions to
 * come.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveFragmentTest {

    private EduStarted started;
    private LessonStandIn lesson;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        // The returned object is kept so the test can add live schedules to it.
        lesson = LessonStandIn.install(started.server);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the shadow ConnectivityManager an active, connected Wi-Fi network, so code that
        // queries the active network sees a connected link.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-24: the live tab shows the classroom home in its content area, with the live sessions to come
    @Test
    public void liveTabHostsTheClassroomWithItsLiveSessions() throws Exception {
        // One upcoming session for course 201, with its date, time and an empty currentInfo.
        Map<String, Object> schedule = new LinkedHashMap<String, Object>();
        schedule.put("courseId", 201L);
        schedule.put("title", "Live 201");
        schedule.put("catalogTitle", "Chapter");
        schedule.put("liveDate", "3-15");
        schedule.put("liveTime", "19:00");
        schedule.put("currentInfo", "");
        lesson.addLiveSchedule(schedule);

        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        LiveFragment live = new LiveFragment();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_home_content, live).commitNow();
        // The classroom page is added to the LiveFragment's child manager asynchronously, so the
        // test polls until one appears.
        EduStarted.waitFor(() -> !live.getChildFragmentManager().getFragments().isEmpty());

        Fragment page = live.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof LessonListFragment);
        // The page must sit inside the rl_middle_content container, the parent of its root view.
        assertEquals(R.id.rl_middle_content, ((View) page.getView().getParent()).getId());
        final RecyclerView sessions = (RecyclerView) page.getView().findViewById(R.id.mrv_live_foreshow);
        // The session list fills asynchronously; exactly one item is expected, the schedule added
        // above.
        EduStarted.waitFor(() -> sessions.getAdapter() != null && sessions.getAdapter().getItemCount() == 1);
    }
}
