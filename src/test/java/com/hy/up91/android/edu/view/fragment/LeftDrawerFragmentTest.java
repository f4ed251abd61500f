package com.hy.up91.android.edu.view.fragment;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.service.cache.UserStudyRecord;
import com.hy.up91.android.edu.view.activity.HomeActivty;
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
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * The course switcher, shown over the home screen: the courses of the package from the
 * exam-preparation server; choosing one makes it the current course and closes the switcher.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LeftDrawerFragmentTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
        UcStandIn uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", started.server.addContext("/uc/", uc) + "v0.93/");
        UCManager ucm = UCManager.getInstance();
        uc.addAccount("ann", ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login("ann", "pw", (String) null).getException());
        started.edu.addCourse(course(1, "Anatomy", 4));
        started.edu.addCourse(course(2, "Surgery", 1));
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        started.stop();
    }

    private static Map<String, Object> course(int id, String title, int statu) {
        Map<String, Object> course = new LinkedHashMap<String, Object>();
        course.put("courseId", id);
        course.put("packageId", 18);
        course.put("title", title);
        course.put("statu", statu);
        return course;
    }

    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // EDU-12: the course switcher lists the package's courses; choosing one selects it on the
    // server, makes it the current course, tells the listener and closes
    @Test
    public void switcherListsCoursesAndSelectsOne() throws Exception {
        HomeActivty home = Robolectric.buildActivity(HomeActivty.class).setup().get();
        final AtomicInteger changes = new AtomicInteger();
        final LeftDrawerFragment drawer = new LeftDrawerFragment();
        drawer.setDataChangedListener(changes::incrementAndGet);
        drawer.show(home.getSupportFragmentManager(), "drawer");
        EduStarted.waitFor(() -> drawer.getView() != null);
        final RecyclerView list = (RecyclerView) drawer.getView().findViewById(R.id.rl_course_package);
        EduStarted.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        View surgery = row(list, 1);
        assertEquals("Surgery", ((TextView) surgery.findViewById(R.id.tv_course_item_name)).getText().toString());

        surgery.performClick();
        EduStarted.waitFor(() -> Integer.valueOf(2).equals(started.edu.getSelectedCourseId()));
        EduStarted.waitFor(() -> !drawer.isAdded());
        assertEquals(1, changes.get());
        assertEquals(2, UserStudyRecord.getCurrentCourseId());
        assertFalse(drawer.isVisible());
    }
}
