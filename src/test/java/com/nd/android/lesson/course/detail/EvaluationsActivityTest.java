package com.nd.android.lesson.course.detail;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.standin.LessonStandIn;
import com.nd.component.StartedApp;
import com.nd.smartcan.accountclient.UCManager;
import com.nd.smartcan.appfactory.Config.ConfigManager;
import com.nd.smartcan.core.standin.RestStandInServer;
import com.nd.smartcan.core.standin.UcStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EvaluationsActivityTest {

    private RestStandInServer server;
    private LessonStandIn lesson;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new RestStandInServer();
        System.setProperty(ConfigManager.STAND_IN, server.start());
        UcStandIn uc = new UcStandIn();
        server.addContext("/v0.93/", uc);
        lesson = LessonStandIn.install(server, uc);
        app = StartedApp.start();
        // The account's password is stored as the proxy's encrypt of "pw", while login below is
        // given the plain "pw".
        uc.addAccount("eve", UCManager.getInstance().getUCManagerProxy().encrypt("pw"));
        // A null exception means the login worked; the evaluation written later shows under "eve".
        assertNull(UCManager.getInstance().login("eve", "pw", (String) null).getException());
        Map<String, Object> info = new LinkedHashMap<String, Object>();
        info.put("courseId", 7);
        info.put("title", "Course 7");
        Map<String, Object> detail = new LinkedHashMap<String, Object>();
        detail.put("lessonseInfo", info);
        lesson.addCourse(detail);
    }

    @After
    public void tearDown() {
        // The UCManager singleton is logged out so that eve's session does not reach the next
        // test.
        UCManager.getInstance().clearLogin(false);
        System.clearProperty(ConfigManager.STAND_IN);
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.call());
    }

    private EvaluationsActivity open() {
        EvaluationsActivity.start(app, 7);
        // Takes the intent that start just recorded; its flags are reset before the activity is
        // built from it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        intent.setFlags(0);
        return Robolectric.buildActivity(EvaluationsActivity.class, intent).setup().get();
    }

    // LES-03: the evaluations of a course with text, 10 a page, the next page on scrolling to the bottom
    @Test
    public void listsEvaluationsPageByPage() throws Exception {
        // Thirteen evaluations in all, where kim's has empty text. The first page holds 10 and the
        // list ends at 12, so the textless one is never listed. user12 comes first.
        lesson.addEvaluate(7, "kim", 3, "");
        for (int i = 1; i <= 12; i++) {
            lesson.addEvaluate(7, "user" + i, 5, "text " + i);
        }
        EvaluationsActivity activity = open();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 10;
            }
        });
        assertEquals(View.GONE, activity.findViewById(R.id.tv_empty).getVisibility());
        assertEquals("user12  5\ntext 12", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());

        // Scrolling far past the end reaches the bottom, and that loads the second page.
        list.scrollBy(0, 100000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 12;
            }
        });
    }

    // LES-04: write an evaluation (stars and text), then an add-on to it; the list reloads after
    // each and shows the poster's name
    @Test
    public void writesAnEvaluationAndAnAddOn() throws Exception {
        final EvaluationsActivity activity = open();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        activity.findViewById(R.id.tv_write_evaluation).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("CommentEditDialogFragment");
        View view = dialog.getView();
        // Publish starts disabled and stays disabled when the text is only spaces.
        assertFalse(view.findViewById(R.id.tv_publish).isEnabled());
        ((EditText) view.findViewById(R.id.et_course_evaluate)).setText("  ");
        assertFalse(view.findViewById(R.id.tv_publish).isEnabled());
        ((LinearLayout) view.findViewById(R.id.bsv_score)).getChildAt(3).performClick();
        ((EditText) view.findViewById(R.id.et_course_evaluate)).setText(" clear and useful \n\n ");
        view.findViewById(R.id.tv_publish).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() == 1;
            }
        });
        TextView row = (TextView) list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("eve  4\nclear and useful", row.getText().toString());

        // Tapping the new row reopens the dialog, this time with the add-on section visible.
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view = activity.getSupportFragmentManager().findFragmentByTag("CommentEditDialogFragment").getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_additonal_evaluate).getVisibility());
        ((EditText) view.findViewById(R.id.et_course_evaluate)).setText("one month later");
        view.findViewById(R.id.tv_additonal_publish).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(0);
                // The wait ends only when row 0 ends with the add-on text, which shows the list
                // reloaded after posting.
                return h != null && ((TextView) h.itemView).getText().toString().endsWith("one month later");
            }
        });
    }
}
