package com.nd.android.lesson.course.classroom;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
import com.nd.android.lesson.course.mine.MyCourseActivity;
import com.nd.android.lesson.live.LiveListActvity;
import com.nd.android.lesson.live.LiveRoomLauncher;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.component.StartedApp;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LessonListActivityTest {

    private RestStandInServer server;
    private LessonStandIn lesson;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        lesson = LessonStandIn.install(server);
        app = StartedApp.start();
        lesson.addUserCourse("A");
        // The two course types, plus the tab at index 0, make the three tabs the tests wait for;
        // "Math" is expected at tab 1.
        lesson.addCourseType(1, "Math");
        lesson.addCourseType(2, "English");
        // There are four schedules: the home shows three and the full live list shows all four.
        // Only the first has a non-empty currentInfo. That is the session whose status colour is
        // checked and whose tap asks for a live room.
        String[][] schedules = {{"201", "今天", "直播中"}, {"202", "明天", ""}, {"203", "3-15", ""}, {"204", "3-16", ""}};
        for (String[] s : schedules) {
            Map<String, Object> schedule = new LinkedHashMap<String, Object>();
            schedule.put("courseId", Long.parseLong(s[0]));
            schedule.put("title", "Live " + s[0]);
            schedule.put("catalogTitle", "Chapter");
            schedule.put("liveDate", s[1]);
            schedule.put("liveTime", "19:00");
            schedule.put("currentInfo", s[2]);
            lesson.addLiveSchedule(schedule);
        }
        Map<String, Object> ad = new LinkedHashMap<String, Object>();
        ad.put("title", "Ad course");
        ad.put("imageUrl", "");
        ad.put("courseId", 205);
        // The ad carries courseId 205, the id the ad click must pass to the course detail.
        lesson.addAdvertisement(8, ad);
        Map<String, Object> course = new LinkedHashMap<String, Object>();
        course.put("id", 301);
        course.put("title", "Algebra");
        // This single project course is the one row the first tab's list must show.
        lesson.addProjectCourse(1, 0, course);
    }

    @After
    public void tearDown() {
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    /**
     * A null active network makes the app see no connection; otherwise a connected Wi-Fi network
     * is active.
     */
    private void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Polls up to 500 times, each round advancing the main looper 10 ms and sleeping 10 ms (about
     * 5 s). It then checks the condition once more, so a timeout fails with the condition still
     * false.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    /**
     * Waits until an activity start is recorded and then takes it off the shadow's queue, so
     * successive calls return successive starts in order.
     */
    private Intent nextStarted() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(app).getNextStartedActivity();
    }

    private LessonListActivity open() {
        Intent intent = new Intent(app, LessonListActivity.class).putExtra("isShowMainHeader", true);
        // setup() runs the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(LessonListActivity.class, intent).setup().get();
    }

    // LES-11: classroom home: a tab per course type with its courses, the next 3 live sessions, the ad; a live session asks for the live room, others and the ad open the course
    @Test
    public void showsTypesLiveSessionsAndAdAndOpensThem() throws Exception {
        network(true);
        final LessonListActivity activity = open();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        final RecyclerView live = (RecyclerView) activity.findViewById(R.id.mrv_live_foreshow);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The condition waits for all three loads together: three tabs, three live rows
                // and a visible ad.
                return tabs.getTabCount() == 3 && live.getAdapter().getItemCount() == 3
                        && activity.findViewById(R.id.ad).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("Math", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // getItem(0) is the first tab's fragment, and its view is the list that must come to hold
        // the one project course.
        final RecyclerView all = (RecyclerView) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return all.getAdapter().getItemCount() == 1;
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_live_all).getVisibility());

        // The first session is the live one. With no live room offered, tapping it shows the
        // NO_LIVE_ROOM toast instead of starting an activity.
        live.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(LiveRoomLauncher.NO_LIVE_ROOM, ShadowToast.getTextOfLatestToast());

        // The second session is not live, so tapping it opens the course detail with its courseId
        // 202 as a long extra.
        live.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = nextStarted();
        assertEquals(CourseDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(202L, detail.getLongExtra("COURSE_ID", 0));

        activity.findViewById(R.id.ad).performClick();
        assertEquals(205L, nextStarted().getLongExtra("COURSE_ID", 0));

        activity.findViewById(R.id.rl_my_course).performClick();
        assertEquals(MyCourseActivity.class.getName(), nextStarted().getComponent().getClassName());
        activity.findViewById(R.id.rl_live_foreshow_header).performClick();
        // The recorded intent for the full live list is used to build that activity, and its list
        // must show all four schedules.
        Intent allLive = nextStarted();
        assertEquals(LiveListActvity.class.getName(), allLive.getComponent().getClassName());
        final ListView liveList = (ListView) Robolectric.buildActivity(LiveListActvity.class, allLive).setup().get()
                .findViewById(R.id.lv_my_course);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return liveList.getAdapter() != null && liveList.getAdapter().getCount() == 4;
            }
        });
    }

    // LES-11: the timeline of the 3 live sessions shown ends at the third; the live session's status is in its colour
    @Test
    public void liveTimelineEndsAtLastShownSessionAndStatusIsColoured() throws Exception {
        network(true);
        final LessonListActivity activity = open();
        final RecyclerView live = (RecyclerView) activity.findViewById(R.id.mrv_live_foreshow);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return live.getAdapter().getItemCount() == 3 && live.findViewHolderForAdapterPosition(2) != null;
            }
        });
        // The third and last shown row hides the line below it. INVISIBLE, not GONE, is expected,
        // so the view keeps its space in the row.
        assertEquals(View.INVISIBLE, live.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.v_line_below).getVisibility());
        // Only the live session's status text is checked for this opaque ARGB colour.
        assertEquals(0xFFF57C00, ((TextView) live.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_live_status)).getCurrentTextColor());
    }

    // LES-11: offline the home asks for nothing and shows the fail view; tapping it retries
    @Test
    public void offlineShowsFailViewAndTapRetries() throws Exception {
        // The network is off before the screen opens, so the first load finds no connection.
        network(false);
        LessonListActivity activity = open();
        final View fail = activity.findViewById(R.id.rl_network_connet_fail);
        assertEquals(View.VISIBLE, fail.getVisibility());

        // The connection is restored before the tap, so the retry can load the three tabs, after
        // which the fail view must be GONE.
        network(true);
        fail.performClick();
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabLayout);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return tabs.getTabCount() == 3;
            }
        });
        assertEquals(View.GONE, fail.getVisibility());
    }
}
