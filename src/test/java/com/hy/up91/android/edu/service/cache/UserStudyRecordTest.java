/*
 * Checks the current course that UserStudyRecord reports under different sign-in states, using a
 * local UC server for real logins. setUp starts the program and binds UCBaseUrl. tearDown clears
 * the login, unbinds the URL and restores the static AppConfig fields, because one test changes
 * them. signIn creates an account, logs in and returns the user id the server assigned.
 */
package com.hy.up91.android.edu.service.cache;

import android.app.Application;
import android.os.Looper;

import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.service.model.Course;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.component.StartedApp;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;
import com.nd.smartcan.frame.dao.GlobalHttpConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The course each user studies, after the app's start has opened the database (bk101 start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserStudyRecordTest {

    private RestStandInServer server;
    private UcStandIn uc;

    @Before
    public void setUp() throws Exception {
        StartedApp.start();
        server = new RestStandInServer();
        server.start();
        uc = new UcStandIn();
        GlobalHttpConfig.bindArgument("UCBaseUrl", server.addContext("/uc/", uc) + "v0.93/");
    }

    @After
    public void tearDown() {
        UCManager.getInstance().clearLogin(false);
        server.stop();
        GlobalHttpConfig.unBindArgument("UCBaseUrl");
        // AppConfig fields are static and shared across tests, so they are reset to the values the
        // other test expects.
        AppConfig.courseSelectable = true;
        AppConfig.defaultCourseId = 0;
    }

    private long signIn(String name) throws Exception {
        UCManager ucm = UCManager.getInstance();
        // The returned uid is the one the saved course is tied to in the test below.
        long uid = uc.addAccount(name, ucm.getUCManagerProxy().encrypt("pw"));
        assertNull(ucm.login(name, "pw", (String) null).getException());
        return uid;
    }

    // EDU-35, EDU-36: the chosen course is remembered per user, and read back from the database
    // that the start opened; another user, or nobody signed in, has none
    @Test
    public void chosenCourseIsRememberedPerUser() throws Exception {
        long ann = signIn("ann");
        Course course = new Course(12, ann, "Accounting basics");
        course.save();
        UserStudyRecord.saveCourse(ann, course);
        // The test waits 200 ms and idles the main looper before reading, so the save has time to
        // complete.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, UserStudyRecord.getCurrentCourseId());
        assertEquals("Accounting basics", UserStudyRecord.getCurrentCourse().getTitle());

        UCManager.getInstance().clearLogin(false);
        // With nobody signed in there is no user to look up, so the id is 0 and the course is
        // null.
        assertEquals(0, UserStudyRecord.getCurrentCourseId());
        assertNull(UserStudyRecord.getCurrentCourse());

        signIn("ben");
        // A different user gets 0 even though ann saved course 12, which shows the record is kept
        // per user.
        assertEquals(0, UserStudyRecord.getCurrentCourseId());
    }

    // EDU-35: a build of one course always studies its default course
    @Test
    public void buildOfOneCourseStudiesItsDefault() throws Exception {
        // With course choice turned off, the id comes from defaultCourseId even though cat saved
        // nothing, so 5 is read back.
        AppConfig.courseSelectable = false;
        AppConfig.defaultCourseId = 5;
        signIn("cat");
        assertEquals(5, UserStudyRecord.getCurrentCourseId());
    }
}
