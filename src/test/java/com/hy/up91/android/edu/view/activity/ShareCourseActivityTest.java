/*
 * Walks ShareCourseActivity through its steps for course 7. The follow step opens WeChat and
 * copies the account name, and returning to the screen with a pause and resume brings up the
 * confirmation dialog. Confirming swaps in the share step, and completing finishes the screen with
 * result code 1000. A second screen built from the same intent checks that the confirmed follow
 * was kept. The fragment helper reads whatever fragment sits in ll_container at that moment.
 */
package com.hy.up91.android.edu.view.activity;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;

import com.hy.up91.android.edu.EduStarted;
import com.hy.up91.android.edu.base.config.AppConfig;
import com.hy.up91.android.edu.view.fragment.AttentionPNFragment;
import com.hy.up91.android.edu.view.fragment.CommentDialogFragment;
import com.hy.up91.android.edu.view.fragment.ShareFriendsterFragment;
import com.up591.android.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share to unlock: follow the WeChat account first, confirm the follow, then share to Moments and
 * finish with result 1000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareCourseActivityTest {

    private EduStarted started;

    @Before
    public void setUp() throws Exception {
        started = new EduStarted();
    }

    @After
    public void tearDown() {
        started.stop();
    }

    // EDU-28: follow the account (WeChat opened, its name copied), confirm, then the share step
    // reports that WeChat is missing and "done" returns 1000
    @Test
    public void followThenShareReturnsTheResult() {
        // The name the follow step is expected to put on the clipboard.
        AppConfig.weixinName = "exam-helper";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareCourseActivity.class).putExtra("courseId", 7);
        ActivityController<ShareCourseActivity> controller = Robolectric.buildActivity(ShareCourseActivity.class, intent).setup();
        ShareCourseActivity activity = controller.get();
        // With no follow remembered yet, the container starts with the follow step.
        assertTrue(fragment(activity) instanceof AttentionPNFragment);

        activity.findViewById(R.id.btn_attention_pn).performClick();
        // The follow button starts an activity in WeChat's package; Robolectric only records the
        // intent.
        assertEquals("com.tencent.mm", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("exam-helper", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Pausing and resuming is the return from WeChat that brings up the confirmation; idling
        // commits the dialog's transaction.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("");
        assertTrue(dialog instanceof CommentDialogFragment);
        // The confirm button belongs to the assist library's common dialog layout, which is why
        // its id comes from that library's R class.
        dialog.getDialog().findViewById(com.nd.hy.android.hermes.assist.R.id.btn_common_dialog_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fragment(activity) instanceof ShareFriendsterFragment);

        // No WeChat app is installed in the Robolectric environment, so sharing shows the
        // not_install_app toast.
        activity.findViewById(R.id.btn_promptly_share).performClick();
        assertEquals(activity.getString(R.string.not_install_app), ShadowToast.getTextOfLatestToast());
        // Done sets result code 1000 and finishes the screen.
        activity.findViewById(R.id.btn_complete_share).performClick();
        assertEquals(1000, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        // the follow is remembered: the next visit starts at the share step
        ShareCourseActivity again = Robolectric.buildActivity(ShareCourseActivity.class, intent).setup().get();
        assertTrue(fragment(again) instanceof ShareFriendsterFragment);
        // On that visit the rl_step view is GONE.
        assertEquals(View.GONE, again.findViewById(R.id.rl_step).getVisibility());
    }

    private static Fragment fragment(ShareCourseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_container);
    }
}
