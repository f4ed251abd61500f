/*
 * Checks the "more" menu on the home screen. The test registers the user's question counts on the
 * edu server and a course ad on the lesson server, then swaps a MoreFragment into the home
 * content. It waits until the counts have loaded into the menu rows, clicks the notes row, then
 * waits for the ad banner and clicks it. Each screen the menu opens is read from the shadow
 * activity's queue of started intents, in the order they were started.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.hy.up91.android.edu.view.activity.MyNoteActivity;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.android.lesson.view.activity.CourseDetailActivity;
import com.nd.up91.p18.R;
import com.up91.android.exercise.customview.AdView;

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
import static org.robolectric.Shadows.shadowOf;

/**
 * The "more" menu, shown on the home screen: the user's question counts from the exam-preparation
 * server, the menu's screens, and a course ad that leads to the course.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MoreFragmentTest {

    private EduStarted started;
    private LessonStandIn lesson;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        lesson = LessonStandIn.install(started.server);
    }

    @After
    public void tearDown() {
        started.stop();
    }

    /**
     * Measuring and laying out the list at 480x800 makes it create view holders; without this,
     * findViewHolderForAdapterPosition would return null.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String count(RecyclerView list, int position) {
        // Reads the count label of the menu row at the given adapter position.
        return ((TextView) row(list, position).findViewById(R.id.tv_menu_count)).getText().toString();
    }

    // EDU-22: the more menu shows the question counts, opens its screens, and a course ad opens the
    // course's detail page when the user has not joined it
    @Test
    public void moreMenuShowsCountsOpensScreensAndCourseAds() throws Exception {
        Map<String, Object> counts = new LinkedHashMap<String, Object>();
        counts.put("errorQuestionCount", 4);
        counts.put("collectQuestionCount", 2);
        counts.put("noteQuestionCount", 3);
        // Errors 4, collected 2 and notes 3 are expected at menu rows 3, 1 and 2.
        started.edu.setQuestionCounts(0, counts);
        Map<String, Object> courseAd = new LinkedHashMap<String, Object>();
        courseAd.put("title", "Anatomy");
        courseAd.put("imageUrl", "");
        courseAd.put("courseId", 55);
        // An ad for course 55 titled "Anatomy", with an empty image URL.
        lesson.addAdvertisement(7, courseAd);

        final HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_home_content, new MoreFragment()).commitNow();
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.my_recycler_view);
        // The counts arrive asynchronously, so the test waits for the error count at row 3 before
        // reading the other rows.
        EduStarted.waitFor(() -> "4".equals(count(list, 3)));
        assertEquals("2", count(list, 1));
        assertEquals("3", count(list, 2));

        // Row 2, which shows the notes count, must open MyNoteActivity.
        row(list, 2).performClick();
        Intent notes = shadowOf(home).getNextStartedActivity();
        assertEquals(MyNoteActivity.class.getName(), notes.getComponent().getClassName());

        final AdView ad = (AdView) home.findViewById(R.id.ad_banner);
        // The banner becomes visible only once the ad has loaded.
        EduStarted.waitFor(() -> ad.getVisibility() == View.VISIBLE);
        // The click goes to the banner's first child view.
        ad.getChildAt(0).performClick();
        EduStarted.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The ad stored courseId as int 55, but the detail page receives it as a long extra.
        assertEquals(55L, detail.getLongExtra("COURSE_ID", 0));
        assertEquals("Anatomy", detail.getStringExtra("COURSE_TITLE"));
    }
}
