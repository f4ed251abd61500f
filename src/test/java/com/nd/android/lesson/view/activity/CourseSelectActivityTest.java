/*
 * Drives CourseSelectActivity under Robolectric against a RestStandInServer seeded with 25 courses
 * for coupon 3, and checks that the list fills in pages of 20 and then 5 and that tapping a row
 * opens the right screen. Each test builds the activity with the COUPON_ID extra and then polls
 * through waitFor. waitFor drains queued main-looper work between checks, so responses posted back
 * to the main thread can reach the adapter. setUp and tearDown start and stop a fresh server for
 * every test.
 */
package com.nd.android.lesson.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.course.detail.BookDetailActivity;
import com.nd.android.lesson.course.detail.CourseDetailActivityV2;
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

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CourseSelectActivityTest {

    private RestStandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps courses from one test out of the next. Its start() result is
        // published under ConfigManager.STAND_IN before StartedApp.start() runs.
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        LessonStandIn lesson = LessonStandIn.install(server);
        app = StartedApp.start();
        // Seeds ids 101 to 125, titled Course 1 to Course 25. Only i == 2 (id 102, Course 2) gets
        // type 1 and the rest get type 6, so position 0 is an ordinary course and position 1 the
        // book. All 25 go to coupon 3, which is more than one 20-item page.
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> course = new LinkedHashMap<String, Object>();
            course.put("id", 100 + i);
            course.put("title", "Course " + i);
            course.put("type", i == 2 ? 1 : 6);
            course.put("coverList", Collections.singletonList(Collections.singletonMap("url", "")));
            lesson.addCouponCourse(3, course);
        }
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server undo what setUp did before the next test
        // starts its own server.
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    /**
     * Polls up to 500 times, and each round drains the main looper and then sleeps 10 ms, so a
     * condition gets roughly five seconds. The final assertTrue fails the test if the condition
     * never holds. Because the condition is checked before each idle, one that is already true
     * returns at once.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    // LES-08: the courses a coupon is good for (first page of 20); a course not joined opens its detail, a book the book page
    @Test
    public void listsCouponCoursesAndOpensThem() throws Exception {
        Intent intent = new Intent(app, CourseSelectActivity.class).putExtra("COUPON_ID", 3);
        final CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_course);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });

        // Position 0 is id 101 with type 6, so the expected intent is CourseDetailActivityV2
        // carrying COURSE_ID as the long 101.
        activity.onItemClick(list, 0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(app).peekNextStartedActivity() != null;
            }
        });
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // book page started below.
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(CourseDetailActivityV2.class.getName(), detail.getComponent().getClassName());
        assertEquals(101L, detail.getLongExtra("COURSE_ID", 0));

        // This intent is read without waiting, so the book page's intent must be started during
        // onItemClick itself. Position 1 is Course 2, the only type 1 entry, which is why
        // course_title reads Course 2.
        activity.onItemClick(list, 1);
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("Course 2", book.getStringExtra("course_title"));
    }

    // LES-08: scrolling down the first page of 20 loads the second page, the other 5 courses
    @Test
    public void scrollingDownLoadsSecondPage() throws Exception {
        Intent intent = new Intent(app, CourseSelectActivity.class).putExtra("COUPON_ID", 3);
        CourseSelectActivity activity = Robolectric.buildActivity(CourseSelectActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_course);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 20;
            }
        });

        // The scroll triggers loading of the next page. A count of 25 means the second page added
        // exactly the remaining 5 courses and kept the first 20.
        list.scrollBy(0, 100);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 25;
            }
        });
    }
}
