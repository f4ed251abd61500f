/*
 * Checks the course switcher opened from the home screen's practice tab. setUp binds the account
 * service to a context on the shared local server, signs in "ann" and adds two courses of package
 * 18. The test installs the lesson routes on the same server and a bank for course 2, then opens
 * the practice tab. Each step waits with EduStarted.waitFor for asynchronous loading: first the
 * switcher fragment, then its view, then its two-row list. Clicking the "Surgery" row must select
 * course 2 on the server, close the switcher, set the user state and header to that course, and
 * reload the practice list with the bank's trial chapter.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The course switcher, shown over the home screen's practice tab: the courses of the package from
 * the exam-preparation server; choosing one makes it the current course and closes the switcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeftDrawerFragmentTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        UcStandIn uc = new UcStandIn();
        // The account service base URL is the context URL returned by addContext with "v0.93/"
        // appended.
        GlobalHttpConfig.bindArgument("UCBaseUrl", started.server.addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        // The password is stored in the form produced by the client's own encrypt, so the login
        // below must succeed; a non-null exception fails setup.
        uc.addAccount("ann", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("ann", "pw", (String) null).getException());
        // Courses 1 and 2 carry statu values 4 and 1; both are expected in the switcher, and
        // Surgery appears at position 1.
        started.edu.addCourse(course(1, "Anatomy", 4));
        started.edu.addCourse(course(2, "Surgery", 1));
    }

    @After
    public void tearDown() {
        // The login and the bound URL are global to the process, so they are undone here before
        // the server stops.
        UCManager.getInstance().clearLogin(false);
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        started.stop();
    }

    /**
     * LinkedHashMap keeps the keys in insertion order, so each course is serialized with its
     * fields in this order.
     */
    private static Map<String, Object> course(int id, String title, int statu) {
        Map<String, Object> course = new LinkedHashMap<String, Object>();
        course.put("courseId", id);
        course.put("packageId", 18);
        course.put("title", title);
        course.put("statu", statu);
        return course;
    }

    private static View row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // EDU-12, EDU-13, EDU-35: a practice tab opened with no course shows the switcher (its course
    // list reaches the edu server past the lesson server's paths); choosing a course selects it on
    // the server, makes it the course the app studies and reloads the practice tab with its bank
    // (a trial chapter in it)
    @Test
    @SuppressWarnings("unchecked")
    public void practiceTabChoosesItsCourseInTheSwitcher() throws Exception {
        // The lesson routes go on the same server as the edu routes, so the switcher's course list
        // must reach the edu server alongside them.
        LessonStandIn.install(started.server);
        // Course 2 gets a bank with one catalog flagged as trial, with 5 questions and 0 answered.
        started.edu.addRefreshBank(2, new ObjectMapper().readValue("{\"id\":41,\"title\":\"Surgery bank\",\"catalogs\":["
                + "{\"catalogId\":21,\"title\":\"Trial chapter\",\"trialFlag\":1,\"totalCount\":5,\"answerCount\":0}]}", Map.class));
        final HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.rb_home_tab_refresh).performClick();
        // The switcher is added asynchronously, so the test polls for its tag before reading it.
        EduStarted.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("course_switcher") != null);
        final LeftDrawerFragment drawer = (LeftDrawerFragment) home.getSupportFragmentManager().findFragmentByTag("course_switcher");
        EduStarted.waitFor(() -> drawer.getView() != null);
        final RecyclerView list = (RecyclerView) drawer.getView().findViewById(R.id.rl_course_package);
        // The list is ready only once its adapter reports both courses.
        EduStarted.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View surgery = row(list, 1);
        assertEquals("Surgery", ((TextView) surgery.findViewById(R.id.tv_course_item_name)).getText().toString());

        surgery.performClick();
        // The server must record course 2 as the selected course.
        EduStarted.waitFor(() -> Integer.valueOf(2).equals(started.edu.getSelectedCourseId()));
        // The switcher must close itself after the choice.
        EduStarted.waitFor(() -> !drawer.isAdded());
        assertEquals(2, AssistModule.INSTANCE.getUserState().getCourseId());
        assertEquals("Surgery", ((TextView) home.findViewById(R.id.tv_home_course)).getText().toString());
        // The practice tab fragment is tagged with its radio button's id turned into a string.
        final Fragment practice = home.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_home_tab_refresh));
        final RecyclerView chapters = (RecyclerView) practice.getView().findViewById(R.id.orv_refresh_question);
        // The chapter list reloads asynchronously; with the bank loaded it holds two items, and
        // the trial chapter sits at position 1.
        EduStarted.waitFor(() -> chapters.getAdapter().getItemCount() == 2);
        assertEquals("Trial chapter", ((TextView) row(chapters, 1).findViewById(R.id.tv_spread_title)).getText().toString());
    }
}
