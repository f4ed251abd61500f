/*
 * Saves two enrolled courses for the current user and gives only course 41 a 2048-byte file under
 * the download path. It then opens the mine tab, follows the download entry into the container
 * screen, and checks that the list shows just that course. Tapping the course must start the
 * course download screen with its id. The main looper is idled between the tab click and the next
 * click so that the tab's view exists before it is clicked.
 */
package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.view.activity.ContainerActivity;
import com.hy.up91.android.edu.view.activity.HomeActivty;
import com.nd.android.lesson.model.EnrolmentsCourse;
import com.nd.android.lesson.view.activity.CourseDownloadActivity;
import com.nd.hy.android.download.core.DownloadManager;
import com.nd.hy.android.hermes.assist.AssistModule;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OffLineCourseFragmentTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-20: the mine tab's download entry lists the enrolled courses that have downloads, and a course opens its downloads
    @Test
    public void downloadEntryListsOfflineCoursesAndOpensOne() throws Exception {
        long user = AssistModule.INSTANCE.getUserState().getUserId();
        new EnrolmentsCourse(41, user, "Downloaded course").save();
        new EnrolmentsCourse(42, user, "Online only").save();
        // The folder is named after the course id. Course 42 gets none, which is why the list is
        // expected to hold exactly one row.
        File folder = new File(DownloadManager.getInstance().getDownloadPath(), "41");
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "lesson1.mp4"));
        out.write(new byte[2048]);
        out.close();

        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.tv_download_courses).performClick();
        // The click only records the started intent, so the container screen is built from that
        // intent here.
        Intent container = shadowOf(home).getNextStartedActivity();
        final ContainerActivity page = Robolectric.buildActivity(ContainerActivity.class, container).setup().get();

        final RecyclerView list = (RecyclerView) page.findViewById(R.id.rv_course);
        EduStarted.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // measure(0, 0) passes unspecified specs, and layout gives the list a 480x800
                // frame so that rows become children. Both run on every poll because the adapter
                // may fill after the first pass.
                list.measure(0, 0);
                list.layout(0, 0, 480, 800);
                return list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1
                        && ((TextView) page.findViewById(R.id.tv_storage_info)).length() > 0;
            }
        });
        View row = list.getChildAt(0);
        assertEquals("Downloaded course", ((TextView) row.findViewById(R.id.tv_offline_course_title)).getText().toString());
        row.performClick();
        Intent downloads = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseDownloadActivity.class.getName(), downloads.getComponent().getClassName());
        // The course id travels as an int extra. With 0 as the default, a missing extra fails the
        // check instead of throwing.
        assertEquals(41, downloads.getIntExtra("COURSE_ID", 0));
    }
}
